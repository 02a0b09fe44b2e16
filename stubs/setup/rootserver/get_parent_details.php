<?php
// Every pincode of the area list is served by this same server.
require __DIR__ . '/../../lib.php';
if (!one('SELECT 1 FROM areas WHERE pincode = ?', array((int)p('custpincode'))))
	fail('No shop serves this pincode');
$base = 'http://' . $_SERVER['HTTP_HOST'] . '/';
out(array('db_url' => $base, 'img_url' => $base));
