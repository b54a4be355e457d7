-- Sample data for assets/databases/md5.json (a SQLite file; the name is kept from the original).
-- Build: sqlite3 md5.json < md5.sql   Plain text of our own (ShareUtils.decryptBase64 returns it unchanged).
-- BilingualBook.paragraph: JSON array of TwoLangParagraph ({"en":{"text":..},"vi":{"text":..},"size":<EN sentences>});
-- '' falls back to one paragraph made of contentEn/contentVi. "#@#" inside a text is a line break.
PRAGMA user_version = 1;
CREATE TABLE BilingualBookType (id INTEGER PRIMARY KEY, type INTEGER NOT NULL,
  en TEXT NOT NULL, vi TEXT NOT NULL, shorten TEXT NOT NULL, shortvi TEXT NOT NULL);
CREATE TABLE BilingualBook (id INTEGER PRIMARY KEY, type INTEGER NOT NULL, author TEXT NOT NULL,
  titleEn TEXT NOT NULL, titleVi TEXT NOT NULL, contentEn TEXT NOT NULL, contentVi TEXT NOT NULL, paragraph TEXT NOT NULL);
CREATE TABLE BilingualStatusType (id INTEGER PRIMARY KEY, type INTEGER NOT NULL,
  en TEXT NOT NULL, vi TEXT NOT NULL, shorten TEXT NOT NULL, shortvi TEXT NOT NULL);
CREATE TABLE BilingualStatus (id INTEGER PRIMARY KEY, type INTEGER NOT NULL, author TEXT NOT NULL,
  en TEXT NOT NULL, vi TEXT NOT NULL);

INSERT INTO BilingualBookType VALUES
 (1, 1, 'Short Stories', 'Truyện ngắn', 'Stories', 'Truyện ngắn'),
 (2, 2, 'Fairy Tales', 'Truyện cổ tích', 'Fairy tales', 'Cổ tích'),
 (3, 3, 'Fables', 'Truyện ngụ ngôn', 'Fables', 'Ngụ ngôn'),
 (10, 10, 'Archive', 'Lưu trữ', 'Archive', 'Lưu trữ');

INSERT INTO BilingualBook VALUES
 (1, 1, 'Mai Anh', 'The Lost Key', 'Chiếc chìa khóa bị mất',
  'Nam lost his key on a rainy morning. He searched the kitchen, the hall and the garden.
His little sister watched him quietly. Then she pointed at the door!
The key was still in the lock.',
  'Nam làm mất chìa khóa vào một buổi sáng mưa. Cậu tìm trong bếp, ngoài hành lang và trong vườn.
Em gái nhỏ lặng lẽ nhìn cậu. Rồi cô bé chỉ tay về phía cửa!
Chiếc chìa khóa vẫn nằm trong ổ khóa.',
  '[{"en":{"text":"Nam lost his key on a rainy morning. He searched the kitchen, the hall and the garden."},"vi":{"text":"Nam làm mất chìa khóa vào một buổi sáng mưa. Cậu tìm trong bếp, ngoài hành lang và trong vườn."},"size":2},
{"en":{"text":"His little sister watched him quietly. Then she pointed at the door!"},"vi":{"text":"Em gái nhỏ lặng lẽ nhìn cậu. Rồi cô bé chỉ tay về phía cửa!"},"size":2},
{"en":{"text":"The key was still in the lock."},"vi":{"text":"Chiếc chìa khóa vẫn nằm trong ổ khóa."},"size":1}]'),
 (2, 1, 'Peter Hill', 'A Small Garden', 'Khu vườn nhỏ',
  'Linh planted three seeds in an old pot. Every day she gave them a little water.
Two weeks later, green leaves appeared. She was so happy that she sang:#@#Grow, little seeds, grow!
Kindness, like a seed, needs time to grow.',
  'Linh gieo ba hạt giống vào một chiếc chậu cũ. Mỗi ngày cô bé tưới cho chúng một ít nước.
Hai tuần sau, những chiếc lá xanh xuất hiện. Cô bé vui đến mức cất tiếng hát:#@#Lớn lên nào, hạt nhỏ ơi!
Lòng tốt, cũng như hạt giống, cần thời gian để lớn lên.',
  '[{"en":{"text":"Linh planted three seeds in an old pot. Every day she gave them a little water."},"vi":{"text":"Linh gieo ba hạt giống vào một chiếc chậu cũ. Mỗi ngày cô bé tưới cho chúng một ít nước."},"size":2},
{"en":{"text":"Two weeks later, green leaves appeared. She was so happy that she sang:#@#Grow, little seeds, grow!"},"vi":{"text":"Hai tuần sau, những chiếc lá xanh xuất hiện. Cô bé vui đến mức cất tiếng hát:#@#Lớn lên nào, hạt nhỏ ơi!"},"size":2},
{"en":{"text":"Kindness, like a seed, needs time to grow."},"vi":{"text":"Lòng tốt, cũng như hạt giống, cần thời gian để lớn lên."},"size":1}]'),
 (3, 1, 'Lan Pham', 'The Brave Cat', 'Chú mèo dũng cảm',
  'A small cat lived near the river. One night, a loud storm came.
The cat was brave; it led the ducklings to a dry place. Nobody was hurt.
In the morning, the ducks thanked their new friend.',
  'Có một chú mèo nhỏ sống gần bờ sông. Một đêm nọ, một cơn bão lớn kéo đến.
Chú mèo rất dũng cảm; nó dẫn đàn vịt con đến một chỗ khô ráo. Không ai bị thương.
Buổi sáng, đàn vịt cảm ơn người bạn mới của chúng.',
  '[{"en":{"text":"A small cat lived near the river. One night, a loud storm came."},"vi":{"text":"Có một chú mèo nhỏ sống gần bờ sông. Một đêm nọ, một cơn bão lớn kéo đến."},"size":2},
{"en":{"text":"The cat was <b>brave</b>; it led the ducklings to a dry place. Nobody was hurt."},"vi":{"text":"Chú mèo rất <b>dũng cảm</b>; nó dẫn đàn vịt con đến một chỗ khô ráo. Không ai bị thương."},"size":2,"ListEnVocabularies":["brave"],"ListViVocabularies":["dũng cảm"]},
{"en":{"text":"In the morning, the ducks thanked their new friend."},"vi":{"text":"Buổi sáng, đàn vịt cảm ơn người bạn mới của chúng."},"size":1}]'),
 (21, 1, 'Mai Anh', 'Draft Story', 'Truyện nháp',
  'This draft is left out of the type 1 list.', 'Bản nháp này bị loại khỏi danh sách loại 1.', ''),
 (4, 2, 'Peter Hill', 'The Moon Fairy', 'Nàng tiên Mặt Trăng',
  'A fairy lived on the moon. She sent silver light to sleeping children.
Each night she gave one child a happy dream.',
  'Có một nàng tiên sống trên Mặt Trăng. Nàng gửi ánh sáng bạc đến những đứa trẻ đang ngủ.
Mỗi đêm nàng tặng một em bé một giấc mơ vui.', ''),
 (5, 3, 'Lan Pham', 'The Proud Rooster', 'Chú gà trống kiêu ngạo',
  'A rooster thought the sun rose because he crowed. One day he slept late.
The sun rose anyway, and the rooster learned to be humble.',
  'Một chú gà trống nghĩ rằng mặt trời mọc là nhờ tiếng gáy của mình. Một hôm chú ngủ quên.
Mặt trời vẫn mọc, và chú gà trống học được cách khiêm tốn.',
  '[{"en":{"text":"A rooster thought the sun rose because he crowed. One day he slept late."},"vi":{"text":"Một chú gà trống nghĩ rằng mặt trời mọc là nhờ tiếng gáy của mình. Một hôm chú ngủ quên."},"size":2},
{"en":{"text":"The sun rose anyway, and the rooster learned to be humble."},"vi":{"text":"Mặt trời vẫn mọc, và chú gà trống học được cách khiêm tốn."},"size":1}]'),
 (30, 10, 'Mai Anh', 'Archived Note', 'Ghi chú lưu trữ',
  'This book belongs to a type whose title is filtered out.', 'Sách này thuộc một loại có tiêu đề bị lọc bỏ.', '');

INSERT INTO BilingualStatusType VALUES
 (1, 1, 'Life', 'Cuộc sống', 'Life', 'Cuộc sống'),
 (2, 7, 'Love', 'Tình yêu', 'Love', 'Tình yêu'),
 (3, 6, 'Friendship', 'Tình bạn', 'Friends', 'Tình bạn');

INSERT INTO BilingualStatus VALUES
 (1, 1, 'Mai Anh', 'Small steps every day make a long road.', 'Mỗi ngày một bước nhỏ sẽ thành con đường dài.'),
 (2, 1, 'Peter Hill', 'Smile at the morning, and the day smiles back.', 'Hãy mỉm cười với buổi sáng, ngày mới sẽ cười lại với bạn.'),
 (3, 1, 'Lan Pham', 'Rest is part of the journey.', 'Nghỉ ngơi cũng là một phần của hành trình.'),
 (4, 7, 'Mai Anh', 'Love is a quiet cup of tea shared at night.', 'Tình yêu là một tách trà lặng lẽ cùng uống vào buổi tối.'),
 (5, 7, 'Peter Hill', 'To love is to listen.', 'Yêu là biết lắng nghe.'),
 (6, 7, 'Lan Pham', 'A kind word is a small gift of love.', 'Một lời nói tử tế là món quà nhỏ của tình yêu.'),
 (7, 6, 'Peter Hill', 'A good friend remembers your favourite song.', 'Một người bạn tốt nhớ bài hát bạn yêu thích.'),
 (8, 6, 'Mai Anh', 'Share your umbrella, and you gain a friend.', 'Chia sẻ chiếc ô, bạn sẽ có thêm một người bạn.'),
 (9, 6, 'Lan Pham', 'Old friends make old roads feel new.', 'Bạn cũ khiến những con đường cũ trở nên mới mẻ.');
