<?php
require __DIR__ . '/../lib.php';
out(array('found' => one("SELECT 1 FROM shops WHERE state = 'active' AND pincode = ?", array((int)p('location'))) ? 1 : 0));
