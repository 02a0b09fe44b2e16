<?php
// Items whose name contains the search key.
require __DIR__ . '/../lib.php';
$key = trim(p('serachkey'));
out(array('itemsarray' => items_where(p('dlvid'), 'itemname LIKE ?', array('%' . $key . '%'), 'sctgid')));
