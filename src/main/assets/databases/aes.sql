-- Sample data for assets/databases/aes.xml (a SQLite file read by GeneralDb.getRandomStatus).
-- Build: sqlite3 aes.xml < aes.sql   Plain text of our own (Utils.decode returns it unchanged).
PRAGMA user_version = 1;
CREATE TABLE Status (id INTEGER PRIMARY KEY, type INTEGER NOT NULL, author TEXT NOT NULL,
  en TEXT NOT NULL, vi TEXT NOT NULL);
INSERT INTO Status VALUES
 (1, 1, 'Mai Anh', 'Every sunrise is a new page.', 'Mỗi bình minh là một trang mới.'),
 (2, 1, 'Peter Hill', 'Drink some water and take a short walk.', 'Hãy uống chút nước và đi dạo một lát.'),
 (3, 2, 'Lan Pham', 'Call someone you miss today.', 'Hôm nay hãy gọi cho người bạn đang nhớ.'),
 (4, 3, 'Mai Anh', 'Learn one new word before bed.', 'Học một từ mới trước khi đi ngủ.');
