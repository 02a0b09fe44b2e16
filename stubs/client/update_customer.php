<?php
require __DIR__ . '/../lib.php';
$custid = (int)p('customerid');
if (!one('SELECT 1 FROM customers WHERE custid = ?', array($custid)))
	fail('No such customer');
q('UPDATE customers SET name = ?, mobno = ?, email = ?, address = ?, pincode = ? WHERE custid = ?',
	array(p('custname'), trim(p('mobno')), p('emailid'), p('address'), (int)p('pincode'), $custid));
customer_out($custid, array('message' => 'Customer updated'));
