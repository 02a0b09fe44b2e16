<?php
require __DIR__ . '/get_all_non_cacheitems.php';
