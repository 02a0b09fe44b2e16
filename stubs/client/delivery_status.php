<?php
require __DIR__ . '/../lib.php';
$o = order_of(p('purch_id'));
$names = array(0 => 'Not placed', 1 => 'Order received', 2 => 'Packed', 3 => 'Out for delivery',
	4 => 'Delivered', 5 => 'Cancelled');
$st = isset($names[$o['purch_stat']]) ? $names[$o['purch_stat']] : 'In progress';
out(array('dlv_status' => $st));
