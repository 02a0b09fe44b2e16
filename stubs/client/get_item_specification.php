<?php
// The item's spec lines (Text) and a table made from its data.
require __DIR__ . '/../lib.php';
$r = one('SELECT * FROM items WHERE itemid = ?', array((int)p('itemid')));
if (!$r || $r['prd_detail'] <= 0)
	fail('No specification for this item');
function text($value, $align = 'left', $color = '#000000', $size = 14, $uline = 'no')
{
	return array('viewtype' => 'Text', 'value' => (string)$value, 'Align' => $align, 'color' => $color,
		'size' => (string)$size, 'uline' => $uline);
}
$list = array();
foreach (rows('SELECT * FROM specs WHERE itemid = ? ORDER BY seq', array($r['itemid'])) as $t)
	$list[] = text($t['value'], $t['align'], $t['color'], $t['size'], $t['uline']);
$table = array();
foreach (array('Price' => 'Rs.' . $r['price'], 'Pack' => $r['unit_val'] . ' ' . $r['unit_str'], 'In stock' => $r['avail']) as $k => $v)
	$table[] = array('items' => array(text($k), text($v, 'right')));
$list[] = array('viewtype' => 'table', 'data' => $table);
out(array('items' => $list));
