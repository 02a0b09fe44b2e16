<?php
// Stores the items of an opened (or earlier placed) order with its slot.
require __DIR__ . '/../lib.php';
$o = order_of(p('purchid'), p('custid'));
if ($o['purch_stat'] == 5)
	fail('This order is cancelled');
$s = shop(p('dlvid'));
$slot = one('SELECT * FROM slots WHERE slot_id = ? AND dlvid = ?', array((int)p('slot_id'), $s['dlvid']));
if (!$slot || $slot['status'] != 'open')
	fail('Booking closed for this slot');
$items = json_items();
if (!$items)
	fail('No items in the order');
foreach ($items as $it) {
	$r = one('SELECT itemname, avail FROM items WHERE itemid = ? AND dlvid = ?', array((int)@$it['itemid'], $s['dlvid']));
	if (!$r)
		fail('Unknown item ' . @$it['itemid']);
	if ($r['avail'] <= $s['nostock'])
		fail($r['itemname'] . ' is out of stock');
}
foreach ($items as $it)
	q('INSERT INTO order_items (purchid, itemid, quantity, rate, retailval, units) VALUES (?, ?, ?, ?, ?, ?)',
		array($o['purchid'], (int)$it['itemid'], (int)@$it['quantity'], (string)@$it['rate'],
			(string)@$it['retailval'], (string)@$it['units']));
$date = date('d-m-Y');
q('UPDATE orders SET dlvid = ?, sessionid = ?, slot_id = ?, pincode = ?, instr = ?, address = ?, pno = ?, purch_stat = 1, date = ? WHERE purchid = ?',
	array($s['dlvid'], (int)p('sessionid'), $slot['slot_id'], p('pincode'), p('instr'), p('address'), p('pno'), $date, $o['purchid']));
out(array('date' => $date, 'dlv_message' => 'Order ' . $o['purchid'] . ' booked for', 'data' => (string)$o['purchid']));
