<?php
// One page of shops: startby is its offset (0, 20, ...), items_per_req its size.
require __DIR__ . '/../lib.php';
$per = max(1, (int)p('items_per_req', '20'));
$from = max(0, (int)p('startby', '0'));
$model = (int)p('busi_model', '1');
$where = "state = 'active' AND name LIKE ? AND (? = 1 OR busi_model = ?)";
$args = array('%' . trim(p('search_key')) . '%', $model, $model);
$total = one("SELECT count(*) n FROM shops WHERE $where", $args);
$list = array();
foreach (rows("SELECT * FROM shops WHERE $where ORDER BY dlvid LIMIT ? OFFSET ?", array_merge($args, array($per, $from))) as $r)
	$list[] = array('shopdlvid' => (int)$r['dlvid'], 'shopnames' => $r['name'], 'shopaddress' => $r['address'],
		'shopmobno' => $r['mobno'], 'book_allowed' => (int)$r['book_allowed']);
out(array('end_of_list' => $from + $per >= $total['n'] ? 1 : 0, 'dlvidarray' => $list));
