<?php
// Items whose name contains the search key; the search is kept.
require __DIR__ . '/../lib.php';
$key = trim(p('serachkey'));
q('INSERT INTO searches (custid, dlvid, searchkey, created) VALUES (?, ?, ?, datetime())', array(p('custid'), (int)p('dlvid'), $key));
out(array('itemsarray' => items_where(p('dlvid'), 'itemname LIKE ?', array('%' . $key . '%'), 'sctgid')));
