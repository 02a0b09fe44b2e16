<?php
// An ad without a link answers "empty", which the app reads as "nothing to open".
require __DIR__ . '/../lib.php';
out(array('adv' => rows("SELECT filename, CASE WHEN link = '' THEN 'empty' ELSE link END AS link FROM ads WHERE dlvid = ? ORDER BY id", array(shop(p('dlvid'))['dlvid']))));
