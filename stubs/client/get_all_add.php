<?php
require __DIR__ . '/../lib.php';
out(array('adv' => rows('SELECT filename, link FROM ads WHERE dlvid = ? ORDER BY id', array(shop(p('dlvid'))['dlvid']))));
