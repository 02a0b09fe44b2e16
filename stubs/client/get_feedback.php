<?php
require __DIR__ . '/../lib.php';
$f = one('SELECT * FROM feedback WHERE purchid = ?', array((int)p('purch_id')));
if (!$f)
	fail('No feedback yet');
out(array('feedback' => $f['feedback'], 'custsign' => (int)$f['custsign']));
