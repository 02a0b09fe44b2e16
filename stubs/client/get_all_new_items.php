<?php
require __DIR__ . '/../lib.php';
out(array('itemsarray' => items_where(p('dlvid'), 'isnew = 1', array(), 'sctgid')));
