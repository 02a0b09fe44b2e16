<?php
require __DIR__ . '/../lib.php';
$o = open_order();
q('UPDATE order_items SET status = 5 WHERE purchid = ? AND status NOT IN (5, 10)', array($o['purchid']));
q('UPDATE orders SET purch_stat = 5 WHERE purchid = ?', array($o['purchid']));
out(array('message' => 'Order ' . $o['purchid'] . ' cancelled'));
