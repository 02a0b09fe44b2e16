<?php
require __DIR__ . '/get_shop_data.php';
