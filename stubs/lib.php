<?php
// Shared by every script: the SQLite data, the request parameters and the JSON reply.

function db_path()
{
	return getenv('STUB_DB') ?: __DIR__ . '/shop.sqlite';
}

function db()
{
	static $pdo = null;
	if ($pdo === null) {
		$file = db_path();
		$fresh = !file_exists($file);
		$pdo = new PDO('sqlite:' . $file);
		$pdo->setAttribute(PDO::ATTR_ERRMODE, PDO::ERRMODE_EXCEPTION);
		$pdo->setAttribute(PDO::ATTR_DEFAULT_FETCH_MODE, PDO::FETCH_ASSOC);
		if ($fresh)
			$pdo->exec(file_get_contents(__DIR__ . '/seed.sql'));
	}
	return $pdo;
}

function q($sql, $args = array())
{
	$st = db()->prepare($sql);
	foreach (array_values($args) as $i => $v)
		$st->bindValue($i + 1, $v, is_int($v) ? PDO::PARAM_INT : PDO::PARAM_STR);
	$st->execute();
	return $st;
}

function rows($sql, $args = array()) { return q($sql, $args)->fetchAll(); }

function one($sql, $args = array()) { return q($sql, $args)->fetch(); }

function p($name, $default = '')
{
	if (isset($_POST[$name])) return $_POST[$name];
	return isset($_GET[$name]) ? $_GET[$name] : $default;
}

function out($data)
{
	header('Content-Type: application/json');
	echo json_encode(array('success' => 1) + $data, JSON_UNESCAPED_SLASHES);
	exit;
}

function fail($message)
{
	header('Content-Type: application/json');
	echo json_encode(array('success' => 0, 'message' => $message), JSON_UNESCAPED_SLASHES);
	exit;
}

// The shop asked for by dlvid, else the first connected shop.
function shop($dlvid)
{
	$s = one('SELECT * FROM shops WHERE dlvid = ?', array((int)$dlvid));
	return $s ? $s : one('SELECT * FROM shops WHERE connected = 1 ORDER BY dlvid LIMIT 1');
}

// The items JSON param: {"items":[{...}]} -> list of arrays.
function json_items()
{
	$j = json_decode(p('json'), true);
	return (is_array($j) && isset($j['items']) && is_array($j['items'])) ? $j['items'] : array();
}

// One item object as the app reads it (itemsarray[]); $sub is "subctgid" or "sctgid".
function item_out($r, $sub = 'subctgid')
{
	$o = array(
		'itemid' => (int)$r['itemid'], 'itemname' => $r['itemname'],
		'unit_val' => $r['unit_val'], 'unit_str' => $r['unit_str'],
		'packed' => (int)$r['packed'], 'price' => (int)$r['price'], 'oldprice' => (int)$r['oldprice'],
		'avail' => (int)$r['avail'], 'img_count' => (int)$r['img_count'],
		'weight_type' => (int)$r['weight_type'], 'prd_detail' => (int)$r['prd_detail'],
		'contact' => $r['contact'],
		'rating' => $r['vote_cnt'] > 0 ? (int)round($r['rating_sum'] / $r['vote_cnt']) : 0,
		'vote_cnt' => (int)$r['vote_cnt'], 'custom' => $r['custom'], 'versno' => (int)$r['versno'],
		'ctgid' => (int)$r['ctgid'], $sub => (int)$r['subctgid']);
	if ($r['custom'] == 'cake') {
		$c = one('SELECT isegg, isflavour, minweight, flavours, egglessprice, designprice FROM cakes WHERE itemid = ?', array($r['itemid']));
		if ($c) {
			foreach ($c as $k => $v)
				$c[$k] = (string)$v;
			$o['cakearray'] = array($c);
		}
	}
	return $o;
}

// Items of a shop matching an extra condition, as item objects.
function items_where($dlvid, $cond, $args, $sub = 'subctgid')
{
	$list = array();
	$sql = 'SELECT * FROM items WHERE dlvid = ?' . ($cond ? ' AND ' . $cond : '') . ' ORDER BY itemid';
	foreach (rows($sql, array_merge(array((int)shop($dlvid)['dlvid']), $args)) as $r)
		$list[] = item_out($r, $sub);
	return $list;
}

// Categories / subcategories of a shop as the app reads them.
function categories($dlvid)
{
	$list = array();
	foreach (rows('SELECT * FROM categories WHERE dlvid = ? ORDER BY ctgid', array((int)$dlvid)) as $r)
		$list[] = array('ctgid' => (int)$r['ctgid'], 'registered' => (int)$r['registered'],
			'ctgname' => $r['ctgname'], 'cache' => (int)$r['cache']);
	return $list;
}

function subcategories($dlvid)
{
	$list = array();
	$sql = 'SELECT s.* FROM subcategories s JOIN categories c ON c.ctgid = s.ctgid WHERE c.dlvid = ? ORDER BY s.subctgid';
	foreach (rows($sql, array((int)$dlvid)) as $r)
		$list[] = array('ctgid' => (int)$r['ctgid'], 'subctgid' => (int)$r['subctgid'],
			'registered' => (int)$r['registered'], 'subctgname' => $r['subctgname']);
	return $list;
}

// The shop's config fields shared by get_shop_data and the category list.
function shop_config($s)
{
	return array('dlv_charge' => (int)$s['dlv_charge'], 'dlv_thrsld' => (int)$s['dlv_thrsld'],
		'phno' => $s['phno'], 'nostock' => (int)$s['nostock'], 'limitedstock' => (int)$s['limitedstock'],
		'layout_style' => (int)$s['layout_style']);
}

// An order of the customer, or fail.
function order_of($purchid, $custid = null)
{
	$o = one('SELECT * FROM orders WHERE purchid = ?', array((int)$purchid));
	if (!$o || ($custid !== null && $custid !== '' && $o['custid'] != $custid))
		fail('No such order');
	return $o;
}

// The connected shop with the given pincode, else the first connected shop.
function shop_for_pincode($pincode)
{
	$s = one('SELECT * FROM shops WHERE connected = 1 AND pincode = ? ORDER BY dlvid LIMIT 1', array((int)$pincode));
	return $s ? $s : shop(0);
}

// The reply to a registration or an edit: the customer's id and the delivery terms of the shop
// that serves the given pincode.
function customer_out($custid, $extra = array())
{
	$s = shop_for_pincode(p('pincode'));
	out(array('custid' => (string)$custid, 'dlv_charge' => (string)$s['dlv_charge'],
		'dlv_thrsld' => (string)$s['dlv_thrsld'], 'phno' => $s['phno']) + $extra);
}

// "Slot Open" while the order's slot is open and the order is not cancelled.
function slot_status($o)
{
	$s = one('SELECT status FROM slots WHERE slot_id = ?', array((int)$o['slot_id']));
	return ($s && $s['status'] == 'open' && $o['purch_stat'] != 5) ? 'Slot Open' : 'Slot Closed';
}

// The customer's order named by purch_id, which may change only while its slot is open.
function open_order()
{
	$o = order_of(p('purch_id'), p('custid'));
	if (slot_status($o) != 'Slot Open')
		fail('Slot closed, the order cannot be changed');
	return $o;
}
