<?php
// Price and stock of the asked items that the shop sells (others are left out) and the shop's slots.
require __DIR__ . '/../lib.php';
$s = shop(p('dlvid'));
$list = array();
foreach (json_items() as $it) {
	$id = (int)@$it['itemid'];
	$r = one('SELECT price, avail, oldprice FROM items WHERE itemid = ? AND dlvid = ?', array($id, $s['dlvid']));
	if ($r)
		$list[] = array('itemid' => (string)$id, 'price' => (int)$r['price'], 'avail' => (int)$r['avail'],
			'oldprice' => (int)$r['oldprice'] . '.0');
}
$slots = array('delivery' => array(), 'pickup' => array());
$next = 0;
foreach (rows('SELECT * FROM slots WHERE dlvid = ? ORDER BY slot_id', array($s['dlvid'])) as $r) {
	$open = $r['status'] == 'open';
	if ($open && !$next && $r['kind'] == 'delivery')
		$next = (int)$r['slot_id'];
	$slots[$r['kind']][] = array('slot_id' => $open ? (string)$r['slot_id'] : '0', 'timing' => $r['timing'],
		'status' => $open ? 'Open' : 'Closed');
}
out(array('itemsarray' => $list, 'next_dlv_slot' => $next, 'dlvslotarray' => $slots['delivery'],
	'pickupslotarray' => $slots['pickup'], 'book_info' => $s['book_info'], 'pay_info' => $s['pay_info'],
	'scharge_info' => $s['scharge_info'], 'hservice_info' => $s['hservice_info'],
	'pickup_info' => $s['pickup_info'], 'shop_msg' => $s['shop_msg']));
