<?php
require __DIR__ . '/../lib.php';
$o = order_of(p('purch_id'), p('custid'));
if (slot_status($o) != 'Slot Open')
	fail('Slot closed, the order cannot be changed');
q('UPDATE order_items SET status = 5 WHERE purchid = ? AND status NOT IN (5, 10)', array($o['purchid']));
q('UPDATE orders SET purch_stat = 5 WHERE purchid = ?', array($o['purchid']));
out(array('message' => 'Order ' . $o['purchid'] . ' cancelled'));
