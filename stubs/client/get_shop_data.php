<?php
// Everything a sync needs for one shop: table versions, categories, subcategories, config.
require __DIR__ . '/../lib.php';
$s = shop(p('dlvid'));
$d = $s['dlvid'];
$cv = one('SELECT max(vers) v FROM categories WHERE dlvid = ?', array($d));
$sv = one('SELECT max(s.vers) v FROM subcategories s JOIN categories c ON c.ctgid = s.ctgid WHERE c.dlvid = ?', array($d));
$iv = one('SELECT max(versno) v FROM items WHERE dlvid = ?', array($d));
$versions = array();
foreach (array('Category' => $cv['v'], 'Subcategory' => $sv['v'], 'Items' => $iv['v'], 'Config' => $s['cfgvers']) as $t => $v)
	$versions[] = array('versno' => (string)max(1, (int)$v), 'tblname' => $t, 'descrip' => 'ready');
$cats = categories($d);
$subs = subcategories($d);
$ucats = $usubs = array();
foreach ($cats as $c)
	$ucats[] = array('ctgid' => $c['ctgid'], 'registered' => $c['registered']);
foreach ($subs as $c)
	$usubs[] = array('subctgid' => $c['subctgid'], 'registered' => $c['registered']);
out(array('versions' => $versions, 'categories' => $cats, 'subcategories' => $subs,
	'u_categories' => $ucats, 'u_subcategories' => $usubs) + shop_config($s)
	+ array('appversno' => (string)$s['appversno'], 'applink' => $s['applink']));
