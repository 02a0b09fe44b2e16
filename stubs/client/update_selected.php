<?php
// Changes quantity and size of the listed items (by sno, the line's row id) of an open order.
require __DIR__ . '/../lib.php';
$o = open_order();
$n = 0;
foreach (json_items() as $it)
	$n += q('UPDATE order_items SET quantity = ?, retailval = ? WHERE purchid = ? AND id = ? AND status NOT IN (5, 10)',
		array((int)@$it['qty'], (string)@$it['uretailval'], $o['purchid'], (int)@$it['sno']))->rowCount();
if (!$n)
	fail('No item updated');
out(array('message' => $n . ' item(s) updated'));
