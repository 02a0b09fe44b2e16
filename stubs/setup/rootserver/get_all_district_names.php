<?php
require __DIR__ . '/../../lib.php';
$list = rows('SELECT district, state FROM districts WHERE state = ? ORDER BY district', array(p('state')));
if (!$list)
	fail('No district found');
out(array('districtarray' => $list));
