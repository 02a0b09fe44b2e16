<?php
// The customer's placed orders, newest first.
require __DIR__ . '/../lib.php';
$list = array();
foreach (rows('SELECT o.*, s.timing FROM orders o LEFT JOIN slots s ON s.slot_id = o.slot_id WHERE o.custid = ? AND o.purch_stat > 0 ORDER BY o.purchid DESC', array((int)p('custid'))) as $o)
	$list[] = array('purchid' => (int)$o['purchid'], 'status' => slot_status($o), 'timing' => (string)$o['timing'],
		'date' => $o['date'], 'purch_stat' => (string)$o['purch_stat']);
if (!$list)
	fail('No orders placed yet');
out(array('itemsarray' => $list));
