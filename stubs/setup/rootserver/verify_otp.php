<?php
// Sign-in stand-in: checks the code that request_sms.php made for the mobile number, then deletes it.
require __DIR__ . '/../../lib.php';
$mobno = trim(p('mobno'));
$row = one('SELECT code FROM otps WHERE mobno = ?', array($mobno));
if (!$row || $row['code'] !== trim(p('otp')))
	fail('Invalid OTP');
q('DELETE FROM otps WHERE mobno = ?', array($mobno));
out(array('message' => 'OTP verified'));
