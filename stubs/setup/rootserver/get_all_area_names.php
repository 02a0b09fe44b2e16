<?php
require __DIR__ . '/../../lib.php';
$list = array();
foreach (rows('SELECT areaname, pincode, district FROM areas WHERE state = ? ORDER BY district, areaname', array(p('state'))) as $r)
	$list[] = array('areaname' => $r['areaname'], 'pincode' => (string)$r['pincode'], 'district' => $r['district']);
out(array('areaarray' => $list));
