<?php
require __DIR__ . '/../../lib.php';
$list = array();
foreach (rows('SELECT state FROM states WHERE country = lower(?) ORDER BY state', array(p('country', 'india'))) as $r)
	$list[] = array('state' => $r['state']);
out(array('statearray' => $list));
