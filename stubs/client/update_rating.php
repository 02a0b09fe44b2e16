<?php
require __DIR__ . '/../lib.php';
$rating = (int)p('rating');
if ($rating < 1 || $rating > 5)
	fail('Rating must be 1 to 5');
q('UPDATE items SET rating_sum = rating_sum + ?, vote_cnt = vote_cnt + 1 WHERE itemid = ?', array($rating, (int)p('itemid')));
$r = one('SELECT * FROM items WHERE itemid = ?', array((int)p('itemid')));
if (!$r)
	fail('No such item');
$o = item_out($r);
out(array('rating' => $o['rating'], 'vote_cnt' => $o['vote_cnt']));
