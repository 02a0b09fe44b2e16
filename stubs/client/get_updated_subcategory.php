<?php
require __DIR__ . '/../lib.php';
out(array('subcategories' => subcategories(shop(p('dlvid'))['dlvid'], (int)p('versno'), true)));
