<?php
// The items of one order of the customer; each line's sno is its own row id.
require __DIR__ . '/../lib.php';
$o = order_of(p('batcho'), p('custid'));
$list = array();
foreach (rows('SELECT oi.*, i.itemname, i.ctgid, i.weight_type, i.avail, i.packed, i.unit_val, i.price FROM order_items oi JOIN items i ON i.itemid = oi.itemid WHERE oi.purchid = ? ORDER BY oi.id', array($o['purchid'])) as $r)
	$list[] = array('itemname' => $r['itemname'], 'quantity' => (string)$r['quantity'], 'itemid' => (string)$r['itemid'],
		'sno' => (string)$r['id'], 'ctgid' => (string)$r['ctgid'], 'weight_type' => (string)$r['weight_type'],
		'avail' => (string)$r['avail'], 'packed' => (string)$r['packed'],
		'retail_val' => $r['packed'] ? '0.0' : sprintf('%.1f', (float)$r['unit_val']),
		'uretail_val' => $r['retailval'], 'units' => $r['units'],
		'price' => $r['rate'] !== '' ? $r['rate'] : (string)$r['price'], 'status' => (string)$r['status']);
if (!$list)
	fail('No items in this order');
out(array('itemsarray' => $list));
