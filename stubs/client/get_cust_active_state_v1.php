<?php
// Customer state, a new session, the serving shop (of the located pincode, else of the customer's)
// and the connected shops.
require __DIR__ . '/../lib.php';
$c = one('SELECT * FROM customers WHERE custid = ?', array((int)p('custid')));
if (!$c && p('mobno') !== '')
	$c = one('SELECT * FROM customers WHERE mobno = ?', array(trim(p('mobno'))));
$sessionid = 0;
if ($c) {
	q('INSERT INTO sessions (custid, created) VALUES (?, datetime())', array($c['custid']));
	$sessionid = (int)db()->lastInsertId();
}
$s = shop_for_pincode((int)p('location') ?: ($c ? $c['pincode'] : 0));
$shops = array();
foreach (rows('SELECT * FROM shops WHERE connected = 1 ORDER BY dlvid') as $r)
	$shops[] = array('shopdlvid' => (int)$r['dlvid'], 'busi_model' => (int)$r['busi_model'],
		'layout_style' => (int)$r['layout_style'], 'shopmobno' => $r['mobno'],
		'shopnames' => $r['name'], 'shopaddress' => $r['address']);
$models = array();
foreach (rows('SELECT * FROM busimodels ORDER BY busi_mdl_id') as $r)
	$models[] = array('busi_mdl_id' => (int)$r['busi_mdl_id'], 'busi_name' => $r['busi_name']);
out(array('active_state' => $c ? $c['active'] : 'notactive', 'sessionid' => (string)$sessionid,
	'deliveryid' => (string)$s['dlvid'], 'shop_state' => $s['state'], 'dlvidarray' => $shops,
	'busimdlarray' => $models));
