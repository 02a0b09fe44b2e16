-- Schema and starting data of the stub backend (run once when the SQLite file is missing).
CREATE TABLE states (state TEXT PRIMARY KEY, country TEXT);
CREATE TABLE districts (district TEXT, state TEXT);
CREATE TABLE areas (areaname TEXT, pincode INTEGER, district TEXT, state TEXT);
CREATE TABLE busimodels (busi_mdl_id INTEGER PRIMARY KEY, busi_name TEXT);
CREATE TABLE shops (dlvid INTEGER PRIMARY KEY, name TEXT, address TEXT, mobno TEXT, pincode INTEGER,
	busi_model INTEGER, layout_style INTEGER, connected INTEGER, book_allowed INTEGER, state TEXT,
	dlv_charge INTEGER, dlv_thrsld INTEGER, phno TEXT, nostock INTEGER, limitedstock INTEGER,
	appversno INTEGER, applink TEXT, cfgvers INTEGER, service_detail TEXT, book_info TEXT, pay_info TEXT,
	scharge_info TEXT, hservice_info TEXT, pickup_info TEXT, shop_msg TEXT);
CREATE TABLE categories (ctgid INTEGER PRIMARY KEY, dlvid INTEGER, ctgname TEXT, registered INTEGER,
	cache INTEGER, vers INTEGER);
CREATE TABLE subcategories (subctgid INTEGER PRIMARY KEY, ctgid INTEGER, subctgname TEXT,
	registered INTEGER, vers INTEGER);
CREATE TABLE items (itemid INTEGER PRIMARY KEY, dlvid INTEGER, ctgid INTEGER, subctgid INTEGER,
	itemname TEXT, unit_val TEXT, unit_str TEXT, packed INTEGER, price INTEGER, oldprice INTEGER,
	avail INTEGER, img_count INTEGER, weight_type INTEGER, prd_detail INTEGER, contact TEXT,
	rating_sum INTEGER, vote_cnt INTEGER, custom TEXT, versno INTEGER, isnew INTEGER);
CREATE TABLE cakes (itemid INTEGER PRIMARY KEY, isegg INTEGER, isflavour INTEGER, minweight INTEGER,
	flavours TEXT, egglessprice INTEGER, designprice INTEGER);
CREATE TABLE specs (itemid INTEGER, seq INTEGER, value TEXT, align TEXT, color TEXT, size INTEGER, uline TEXT);
CREATE TABLE ads (id INTEGER PRIMARY KEY, dlvid INTEGER, filename TEXT, link TEXT);
CREATE TABLE slots (slot_id INTEGER PRIMARY KEY, dlvid INTEGER, kind TEXT, timing TEXT, status TEXT);
CREATE TABLE customers (custid INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, mobno TEXT, email TEXT,
	address TEXT, pincode INTEGER, active TEXT DEFAULT 'active');
CREATE TABLE sessions (sessionid INTEGER PRIMARY KEY AUTOINCREMENT, custid INTEGER, created TEXT);
CREATE TABLE otps (mobno TEXT PRIMARY KEY, code TEXT, name TEXT, email TEXT, created TEXT);
CREATE TABLE orders (purchid INTEGER PRIMARY KEY AUTOINCREMENT, custid INTEGER, dlvid INTEGER,
	sessionid INTEGER, pincode TEXT, slot_id INTEGER, instr TEXT, address TEXT, pno TEXT,
	dlv_code INTEGER, purch_stat INTEGER DEFAULT 0, date TEXT);
CREATE TABLE order_items (id INTEGER PRIMARY KEY AUTOINCREMENT, purchid INTEGER, itemid INTEGER,
	quantity INTEGER, rate TEXT, retailval TEXT, units TEXT, status INTEGER DEFAULT 1);
CREATE TABLE feedback (purchid INTEGER PRIMARY KEY, feedback TEXT, custsign INTEGER);

INSERT INTO states VALUES ('TamilNadu', 'india'), ('Kerala', 'india');
INSERT INTO districts VALUES ('Chennai', 'TamilNadu'), ('Coimbatore', 'TamilNadu'), ('Ernakulam', 'Kerala');
INSERT INTO areas VALUES
	('Parrys', 600001, 'Chennai', 'TamilNadu'),
	('Egmore', 600008, 'Chennai', 'TamilNadu'),
	('RS Puram', 641002, 'Coimbatore', 'TamilNadu'),
	('Gandhipuram', 641012, 'Coimbatore', 'TamilNadu'),
	('Fort Kochi', 682001, 'Ernakulam', 'Kerala');

INSERT INTO busimodels VALUES (1, 'All'), (2, 'Grocery'), (3, 'Bakery'), (4, 'Pharmacy');

INSERT INTO shops VALUES
	(1, 'Selanthi Super Market', '12 Mint Street, Parrys, Chennai', '9840000001', 600001, 2, 1, 1, 1, 'active',
	 30, 100, '9840000001', 0, 5, 18, 'empty', 1, 'Home delivery and store pickup, 7am to 9pm',
	 'Book before 2 hours of the slot', 'Cash on delivery', 'Delivery charge Rs.30 below Rs.100',
	 'Home delivery within 5 km', 'Pick up at the counter', 'Thank you for shopping with us'),
	(2, 'Selanthi Bakery', '4 Pantheon Road, Egmore, Chennai', '9840000002', 600008, 3, 2, 1, 1, 'active',
	 20, 50, '9840000002', 0, 3, 18, 'empty', 1, 'Fresh bakes every morning',
	 'Book a day ahead for cakes', 'Cash on delivery', 'Delivery charge Rs.20 below Rs.50',
	 'Home delivery within 3 km', 'Pick up at the counter', 'Baked fresh today'),
	(3, 'Selanthi Pharmacy', '8 DB Road, RS Puram, Coimbatore', '9840000003', 641002, 4, 1, 1, 1, 'active',
	 0, 0, '9840000003', 0, 2, 18, 'empty', 1, 'Medicines delivered at home',
	 'Prescription needed for some items', 'Cash on delivery', 'No delivery charge',
	 'Home delivery within 5 km', 'Pick up at the counter', 'Get well soon'),
	(4, 'Kovai Fresh Mart', '21 Cross Cut Road, Gandhipuram, Coimbatore', '9840000004', 641012, 2, 1, 0, 0, 'active',
	 25, 100, '9840000004', 0, 5, 18, 'empty', 1, 'Fruits and vegetables',
	 'Book before noon', 'Cash on delivery', 'Delivery charge Rs.25 below Rs.100',
	 'Home delivery within 4 km', 'Pick up at the counter', 'Fresh from the farm');

INSERT INTO categories VALUES
	(1, 1, 'Grocery', 1, 0, 1), (2, 1, 'Bakery', 1, 0, 1), (3, 1, 'Services', 1, 0, 1),
	(4, 1, 'Household', 0, 0, 1), (5, 2, 'Breads', 1, 0, 1), (6, 3, 'Health', 1, 0, 1),
	(7, 4, 'Fruits', 1, 0, 1);
INSERT INTO subcategories VALUES
	(1, 1, 'Rice and Dals', 1, 1), (2, 1, 'Oils', 1, 1), (3, 2, 'Cakes', 1, 1),
	(4, 2, 'Biscuits', 1, 1), (5, 3, 'Home Services', 1, 1), (6, 4, 'Cleaning', 0, 1),
	(7, 5, 'Buns', 1, 1), (8, 6, 'First Aid', 1, 1), (9, 7, 'Seasonal', 1, 1);

-- itemid, dlvid, ctgid, subctgid, itemname, unit_val, unit_str, packed, price, oldprice, avail, img_count,
-- weight_type, prd_detail, contact, rating_sum, vote_cnt, custom, versno, isnew
INSERT INTO items VALUES
	(101, 1, 1, 1, 'Ponni Rice', '1', 'kg', 0, 60, 65, 100, 2, 3, 1, '0', 8, 2, 'none', 1, 1),
	(102, 1, 1, 1, 'Toor Dal', '500', 'g', 1, 80, 80, 50, 1, 0, 0, '0', 0, 0, 'none', 1, 0),
	(103, 1, 1, 2, 'Sunflower Oil', '1', 'litre', 1, 150, 160, 4, 1, 0, 1, '0', 3, 1, 'none', 1, 1),
	(104, 1, 2, 3, 'Black Forest Cake', '1', 'kg', 0, 500, 500, 20, 1, 2, 1, '0', 5, 1, 'cake', 1, 1),
	(105, 1, 2, 4, 'Marie Biscuit', '250', 'g', 1, 30, 35, 200, 1, 0, 0, '0', 0, 0, 'none', 1, 0),
	(106, 1, 3, 5, 'Plumber Visit', '1', 'visit', 1, 300, 300, 10, 1, 0, 0, '9840012345', 0, 0, 'none', 1, 0),
	(107, 1, 1, 1, 'Basmati Rice', '1', 'kg', 0, 120, 120, 0, 1, 3, 0, '0', 0, 0, 'none', 1, 0),
	(108, 1, 4, 6, 'Floor Cleaner', '1', 'litre', 1, 90, 90, 30, 1, 0, 0, '0', 0, 0, 'none', 1, 0),
	(201, 2, 5, 7, 'Milk Bun', '2', 'pcs', 1, 20, 20, 40, 1, 0, 0, '0', 0, 0, 'none', 1, 1),
	(301, 3, 6, 8, 'Pain Balm', '10', 'g', 1, 45, 50, 25, 1, 0, 0, '0', 0, 0, 'none', 1, 1),
	(401, 4, 7, 9, 'Banana', '1', 'dozen', 1, 50, 55, 60, 1, 0, 0, '0', 0, 0, 'none', 1, 1);
INSERT INTO cakes VALUES (104, 1, 1, 1, 'Vanilla$500$Chocolate$550$Butterscotch$600', 50, 10);
INSERT INTO specs VALUES
	(101, 1, 'Ponni Rice', 'center', '#000000', 18, 'yes'),
	(101, 2, 'Aged raw rice from the Kaveri delta.', 'left', '#333333', 14, 'no'),
	(103, 1, 'Cold pressed sunflower oil.', 'left', '#333333', 14, 'no'),
	(104, 1, 'Fresh cream cake with cherries.', 'left', '#333333', 14, 'no');

INSERT INTO ads VALUES (1, 1, 'offer1', 'http://shop.example/offer1'), (2, 1, 'offer2', ''),
	(3, 2, 'bakery1', ''), (4, 3, 'pharmacy1', ''), (5, 4, 'fresh1', '');

INSERT INTO slots VALUES
	(1, 1, 'delivery', 'Today 5pm-7pm', 'open'), (2, 1, 'delivery', 'Tomorrow 9am-11am', 'open'),
	(3, 1, 'delivery', 'Today 9am-11am', 'closed'), (4, 1, 'pickup', 'Today 6pm-8pm', 'open'),
	(5, 2, 'delivery', 'Tomorrow 8am-10am', 'open'), (6, 2, 'pickup', 'Today 4pm-6pm', 'open'),
	(7, 3, 'delivery', 'Today 6pm-8pm', 'open'), (8, 4, 'delivery', 'Tomorrow 7am-9am', 'open');

INSERT INTO customers VALUES
	(1, 'Test Customer', '9000000001', 'test@example.com', '1 Test Street[Parrys]', 600001, 'active'),
	(2, 'Blocked Customer', '9000000002', 'blocked@example.com', '2 Test Street[Egmore]', 600008, 'notactive');
UPDATE sqlite_sequence SET seq = 100 WHERE name = 'customers';
INSERT INTO sqlite_sequence (name, seq) VALUES ('orders', 1000);
