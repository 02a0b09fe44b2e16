<?php
require __DIR__ . '/../lib.php';
$o = order_of(p('purch_id'));
q('INSERT OR REPLACE INTO feedback (purchid, feedback, custsign) VALUES (?, ?, ?)',
	array($o['purchid'], p('feedback'), (int)p('custsign')));
out(array('message' => 'Thank you for your feedback'));
