<?php
require __DIR__ . '/get_cust_active_state_v1.php';
