<?php
// Changes quantity and size of the listed items (by sno) of an open order.
require __DIR__ . '/../lib.php';
$o = order_of(p('purch_id'), p('custid'));
if (slot_status($o) != 'Slot Open')
	fail('Slot closed, the order cannot be changed');
$n = 0;
foreach (json_items() as $it)
	$n += q('UPDATE order_items SET quantity = ?, retailval = ? WHERE purchid = ? AND sno = ? AND status NOT IN (5, 10)',
		array((int)@$it['qty'], (string)@$it['uretailval'], $o['purchid'], (string)@$it['sno']))->rowCount();
if (!$n)
	fail('No item updated');
out(array('message' => $n . ' item(s) updated'));
