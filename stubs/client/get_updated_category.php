<?php
// Categories changed (or deleted) after the app's version.
require __DIR__ . '/../lib.php';
out(array('categories' => categories(shop(p('dlvid'))['dlvid'], (int)p('versno'), true)));
