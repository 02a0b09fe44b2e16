<?php
require __DIR__ . '/../lib.php';
$s = shop(p('dlvid'));
$ucats = $usubs = array();
foreach (categories($s['dlvid']) as $c)
	$ucats[] = array('ctgid' => $c['ctgid'], 'registered' => $c['registered'], 'ctgname' => $c['ctgname']);
foreach (subcategories($s['dlvid']) as $c)
	$usubs[] = array('subctgid' => $c['subctgid'], 'registered' => $c['registered'], 'ctgid' => $c['ctgid'],
		'subctgname' => $c['subctgname']);
out(array('u_categories' => $ucats, 'u_subcategories' => $usubs) + shop_config($s)
	+ array('new_vers' => (int)$s['appversno']));
