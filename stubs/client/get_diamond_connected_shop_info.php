<?php
require __DIR__ . '/get_connected_shop_info.php';
