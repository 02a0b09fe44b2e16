<?php
// Cancels the listed items (by sno, the line's row id); an order left without items is cancelled.
require __DIR__ . '/../lib.php';
$o = open_order();
$n = 0;
foreach (json_items() as $it)
	$n += q('UPDATE order_items SET status = 10 WHERE purchid = ? AND id = ? AND status NOT IN (5, 10)',
		array($o['purchid'], (int)@$it['sno']))->rowCount();
if (!$n)
	fail('No item cancelled');
if (!one('SELECT 1 FROM order_items WHERE purchid = ? AND status NOT IN (5, 10)', array($o['purchid'])))
	q('UPDATE orders SET purch_stat = 5 WHERE purchid = ?', array($o['purchid']));
out(array('message' => $n . ' item(s) cancelled'));
