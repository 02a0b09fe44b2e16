<?php
require __DIR__ . '/../../lib.php';
out(array('districtarray' => rows('SELECT district, state FROM districts WHERE state = ? ORDER BY district', array(p('state')))));
