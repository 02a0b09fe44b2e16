<?php
// Items of one category and subcategory (subcateg 0: the whole category).
require_once __DIR__ . '/../lib.php';
$sub = (int)p('subcateg');
out(array('itemsarray' => items_where(p('dlvid'), 'ctgid = ? AND (? = 0 OR subctgid = ?)', array((int)p('categ'), $sub, $sub))));
