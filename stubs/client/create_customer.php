<?php
// Registers a customer (a known mobile number keeps its id) and answers the serving shop's config.
require __DIR__ . '/../lib.php';
$mobno = trim(p('mobno'));
if ($mobno === '' || trim(p('custname')) === '')
	fail('Name and mobile number required');
$args = array(p('custname'), p('emailid'), p('address'), (int)p('pincode'));
$c = one('SELECT custid FROM customers WHERE mobno = ?', array($mobno));
if ($c) {
	$custid = (int)$c['custid'];
	q('UPDATE customers SET name = ?, email = ?, address = ?, pincode = ? WHERE custid = ?', array_merge($args, array($custid)));
} else {
	q('INSERT INTO customers (name, email, address, pincode, mobno) VALUES (?, ?, ?, ?, ?)', array_merge($args, array($mobno)));
	$custid = (int)db()->lastInsertId();
}
customer_out($custid);
