<?php
require __DIR__ . '/../lib.php';
out(array('service_detail' => shop(p('dlvid'))['service_detail']));
