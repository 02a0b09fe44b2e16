<?php
// Opens a new order for an active customer; purch_id 0 while the account is not active.
require __DIR__ . '/../lib.php';
$c = one('SELECT * FROM customers WHERE custid = ?', array((int)p('custid')));
if (!$c)
	fail('No such customer');
if ($c['active'] != 'active')
	out(array('purch_id' => 0, 'dlv_code' => 0));
$code = random_int(1000, 9999);
q('INSERT INTO orders (custid, sessionid, pincode, dlv_code, purch_stat, date) VALUES (?, ?, ?, ?, 0, ?)',
	array($c['custid'], (int)p('sessionid'), p('pincode'), $code, date('d-m-Y')));
out(array('purch_id' => (int)db()->lastInsertId(), 'dlv_code' => $code));
