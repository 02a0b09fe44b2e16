<?php
// Sign-in stand-in: makes a code for the mobile number, keeps it, and writes it to the server log.
require __DIR__ . '/../../lib.php';
$mobile = trim(p('mobile'));
if ($mobile === '')
	fail('Mobile number required');
$code = sprintf('%04d', random_int(0, 9999));
q('INSERT OR REPLACE INTO otps (mobno, code, name, email, created) VALUES (?, ?, ?, ?, datetime())',
	array($mobile, $code, p('name'), p('email')));
$line = 'OTP for ' . p('name') . ' <' . $mobile . '>: ' . $code;
error_log($line);
file_put_contents(dirname(db_path()) . '/sms.log', $line . "\n", FILE_APPEND);
out(array('message' => 'OTP sent to ' . $mobile));
