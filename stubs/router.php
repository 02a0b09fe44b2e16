<?php
// Router for `php -S 127.0.0.1:8080 -t stubs stubs/router.php`: any *.png path answers a small
// grey placeholder PNG; the root answers the app's connection probe; everything else goes to the
// PHP script under the same path.
$path = parse_url($_SERVER['REQUEST_URI'], PHP_URL_PATH);
if ($path === '/') {
	echo "shop server\n";
	return true;
}
if (substr($path, -4) !== '.png')
	return false;

function png_chunk($type, $data)
{
	return pack('N', strlen($data)) . $type . $data . pack('N', crc32($type . $data));
}

$w = 32;
$raw = str_repeat("\0" . str_repeat("\xcc\xcc\xcc", $w), $w);
header('Content-Type: image/png');
echo "\x89PNG\r\n\x1a\n", png_chunk('IHDR', pack('NNCCCCC', $w, $w, 8, 2, 0, 0, 0)),
	png_chunk('IDAT', gzcompress($raw)), png_chunk('IEND', '');
