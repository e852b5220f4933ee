-- Content database shipped as assets/ed_variant.zip (entry ed_variant/ed_variant.db). Rebuild: bash src/main/sql/build-assets.sh
PRAGMA page_size=1024;
PRAGMA user_version=0;
PRAGMA journal_mode=DELETE;
BEGIN;
CREATE TABLE category(cat_id INTEGER PRIMARY KEY,name_to_show TEXT,cat_name TEXT,image TEXT,flag_detail_view TEXT,table_name TEXT,
 columns TEXT,contribution TEXT,is_free INTEGER DEFAULT 0,data_line TEXT,show_on_home INTEGER DEFAULT 0,sequence_id INTEGER,dataset_code TEXT);
-- entity ids are unique across the content tables (Favorites is keyed on entity_id alone)
-- the last row must be the main entity table (getEntities, getCategoryTableName read the last row,
-- and the view type and columns of a table are those of its last row)
INSERT INTO category VALUES
(1,'Art Facts','Art Facts','facts.png',NULL,'fact',NULL,NULL,1,'facts',1,4,NULL),
(2,'Art History Events','Art History Events','historical events.png',NULL,'event',NULL,NULL,1,'events',1,5,NULL),
(3,'Lingo Sense','Lingo Sense','lingo sense.png','language_view','ld_word','english,french',NULL,1,'language',1,3,'language'),
(4,'Geo & Socio Outlook','Geo & Socio Outlook','geo & socio outlook.png',NULL,'country_detail',
 'code,Country_Name,capital,currency,official_language,famous_museums',NULL,1,'outlook',1,6,NULL),
(5,'Artists Cafe Recipes','Artists Cafe Recipes','cuisine.png','food_view','cc','description,cooking_type,taste_buds',NULL,1,'food',1,7,'food'),
(6,'Gallery Walks','Gallery Walks','routes.png','route_view','art_route','description',NULL,1,'route',1,8,'route'),
(0,'Great Painters','Great Painters','great painters.png','list_view','art_painter','description,why_to_go',NULL,1,'painters',1,9,NULL),
(7,'Classic Art Museums','Art Galleries','art & history aficionados.png','map_view','art_gallery',
 'description,city,address,founding_year,why_to_go,entry_time,website','name,city,description,address,website',0,'places',1,2,'places'),
(8,'Modern Art Galleries','Art Galleries','modern art galleries.png','map_view','art_gallery',
 'description,city,address,founding_year,why_to_go,entry_time,website','name,city,description,address,website',0,'places',1,1,'places');

CREATE TABLE art_gallery(id INTEGER PRIMARY KEY,name TEXT,image TEXT,category TEXT,city TEXT,country TEXT,latitude TEXT,longitude TEXT,
 description TEXT,rank INTEGER DEFAULT 0,is_free INTEGER DEFAULT 0,is_new INTEGER DEFAULT 0,soundex TEXT,package TEXT,
 address TEXT,founding_year TEXT,why_to_go TEXT,entry_time TEXT,website TEXT);
INSERT INTO art_gallery VALUES
(1,'Galerie Lumiere','galerie_lumiere.png','Modern Art Galleries','Paris','France','48.8606','2.3376',
 'A bright loft gallery showing light installations and young painters.',90,1,1,'g46 l56','com.seltavik.ed.art.gallery',
 '12 Rue des Lanternes, Paris','1998','Halo Room@#@Blue Hour Series','Tue-Sun 10:00-19:00','www.galerie-lumiere.example'),
(2,'Atelier Moderne','atelier_moderne.png','Modern Art Galleries','Paris','France','48.8611','2.3522',
 'Former print workshop turned into a studio gallery for abstract art.',80,0,0,'a346 m365','com.seltavik.ed.art.gallery',
 '4 Passage du Marais, Paris','2005','Grey Fields~~Paper Towers','Wed-Sun 11:00-18:00','www.atelier-moderne.example'),
(3,'Musee des Maitres','musee_des_maitres.png','Classic Art Museums','Paris','France','48.8599','2.3266',
 'Old master paintings displayed in a restored riverside mansion.',95,1,0,'m2 d2 m362','com.seltavik.ed.art.gallery',
 '7 Quai des Peintres, Paris','1887','The Harvest@#@Portrait of a Lady','Daily 09:00-18:00','www.musee-des-maitres.example'),
(4,'Palais des Beaux Arts','palais_des_beaux_arts.png','Classic Art Museums','Paris','France','48.8662','2.3144',
 'A grand palace of sculpture and nineteenth century painting.',70,0,1,'p42 d2 b2 a632','com.seltavik.ed.art.gallery',
 '1 Avenue du Palais, Paris','1902','Marble Muse~~Storm at Sea','Tue-Sun 10:00-18:00','www.palais-beaux-arts.example'),
(5,'Galleria del Giglio','galleria_del_giglio.png','Classic Art Museums','Florence','Italy','43.7687','11.2550',
 'Renaissance altarpieces in a former lily-market hall.',85,1,1,'g46 d4 g42','com.seltavik.ed.art.gallery',
 '3 Piazza del Giglio, Florence','1911','Lily Altarpiece','Tue-Sun 09:00-17:00','www.galleria-del-giglio.example'),
-- painters, recipes and walks are listed from this table by category (the search opens them in the map detail,
-- which reads their coordinates here), and keep their details in art_painter, cc and art_route under the same id;
-- no two rows share coordinates (the maps group the rows of one spot under one untitled marker)
(6,'Claude Monet','claude_monet.png','Great Painters',NULL,'France','49.0753','1.5339',
 'Painter of light who gave Impressionism its name.',75,1,0,'c43 m53',NULL,NULL,NULL,'Impression Sunrise@#@Water Lilies',NULL,NULL),
(7,'Sandro Botticelli','sandro_botticelli.png','Great Painters',NULL,'Italy','43.7696','11.2558',
 'Florentine master of graceful line and myth.',74,1,0,'s536 b324',NULL,NULL,NULL,'The Birth of Venus@#@Primavera',NULL,NULL),
(8,'Painters Ratatouille','painters_ratatouille.png','Artists Cafe Recipes',NULL,'France','48.8566','2.3522',
 NULL,50,1,1,'p536 r34',NULL,NULL,NULL,NULL,NULL,NULL),
(9,'Courgette Soup','courgette_soup.png','Artists Cafe Recipes',NULL,'Italy','43.7731','11.2560',
 NULL,45,1,1,'c623 s1',NULL,NULL,NULL,NULL,NULL,NULL),
(10,'Left Bank Gallery Walk','left_bank_gallery_walk.png','Gallery Walks',NULL,'France','48.8556','2.3330',
 NULL,60,1,1,'l13 b52 g46 w42',NULL,NULL,NULL,NULL,NULL,NULL),
(11,'Arno Gallery Walk','arno_gallery_walk.png','Gallery Walks',NULL,'Italy','43.7675','11.2510',
 NULL,55,1,1,'a65 g46 w42',NULL,NULL,NULL,NULL,NULL,NULL);

CREATE TABLE art_painter(id INTEGER PRIMARY KEY,name TEXT,image TEXT,category TEXT,city TEXT,country TEXT,latitude TEXT,longitude TEXT,
 description TEXT,rank INTEGER DEFAULT 0,is_free INTEGER DEFAULT 0,is_new INTEGER DEFAULT 0,soundex TEXT,package TEXT,why_to_go TEXT);
INSERT INTO art_painter VALUES(6,'Claude Monet','claude_monet.png','Great Painters',NULL,'France','49.0753','1.5339',
 'Painter of light who gave Impressionism its name.',75,1,0,'c43 m53',NULL,'Impression Sunrise@#@Water Lilies'),
(7,'Sandro Botticelli','sandro_botticelli.png','Great Painters',NULL,'Italy','43.7696','11.2558',
 'Florentine master of graceful line and myth.',74,1,0,'s536 b324',NULL,'The Birth of Venus@#@Primavera');

CREATE TABLE art_route(id INTEGER PRIMARY KEY,name TEXT,image TEXT,category TEXT,city TEXT,country TEXT,latitude TEXT,longitude TEXT,
 description TEXT,rank INTEGER DEFAULT 0,is_free INTEGER DEFAULT 0,is_new INTEGER DEFAULT 0,soundex TEXT,package TEXT);
INSERT INTO art_route VALUES(10,'Left Bank Gallery Walk','left_bank_gallery_walk.png','Walking Tours','Paris','France','48.8556','2.3330',
 'A two hour stroll past three galleries along the river.',60,1,1,'l13 b52 g46 w42',NULL),
(11,'Arno Gallery Walk','arno_gallery_walk.png','Walking Tours','Florence','Italy','43.7675','11.2510',
 'From the lily hall down to the river.',55,1,1,'a65 g46 w42',NULL);
CREATE TABLE routepoint(rte_name TEXT,rtept_id INTEGER,rtept_name TEXT,rtept_longdesc TEXT,rtept_shortdesc TEXT,rtept_coord_1 TEXT NOT NULL,
 rtept_coord_2 TEXT NOT NULL,rtept_region TEXT,rtept_country TEXT,rtept_city TEXT,wikipedia TEXT,youtube TEXT,picasa TEXT);
INSERT INTO routepoint VALUES
('Left Bank Gallery Walk',1,'Musee des Maitres','Start among the old masters in the riverside mansion.','Old masters','48.8599','2.3266','Ile-de-France','France','Paris',NULL,NULL,NULL),
('Left Bank Gallery Walk',2,'Galerie Lumiere','Cross the bridge to the light installations.','Light art','48.8606','2.3376','Ile-de-France','France','Paris',NULL,NULL,NULL),
('Left Bank Gallery Walk',3,'Atelier Moderne','Finish in the abstract print workshop.','Abstract art','48.8611','2.3522','Ile-de-France','France','Paris',NULL,NULL,NULL),
('Arno Gallery Walk',1,'Galleria del Giglio','Start at the lily altarpiece.','Altarpieces','43.7687','11.2550','Tuscany','Italy','Florence',NULL,NULL,NULL),
('Arno Gallery Walk',2,'Ponte Vecchio','End on the old bridge with its goldsmiths.','Bridge','43.7680','11.2531','Tuscany','Italy','Florence',NULL,NULL,NULL);

CREATE TABLE cc(id INTEGER PRIMARY KEY,name TEXT,image TEXT,category TEXT,city TEXT,country TEXT,latitude TEXT,longitude TEXT,
 description TEXT,rank INTEGER DEFAULT 0,is_free INTEGER DEFAULT 0,is_new INTEGER DEFAULT 0,soundex TEXT,package TEXT,
 method TEXT,actual_time TEXT,servings INTEGER,cooking_type TEXT,taste_buds TEXT,rating TEXT,ingredients TEXT,base_ing_id TEXT);
INSERT INTO cc VALUES(8,'Painters Ratatouille','painters_ratatouille.png','Main Course','Paris','France','48.8566','2.3522',
 'The slow vegetable stew served in the cafe of Musee des Maitres.',50,1,1,'p536 r34',NULL,
 'Dice the vegetables.'||char(10)||'Soften them in olive oil.'||char(10)||'Simmer for forty minutes and serve warm.','55 min',4,'Vegetarian,','Savoury,','4.5',
 '2|cup|2 cups diced aubergine|Aubergine|diced,1 1/2|cup|1 1/2 cups sliced courgette|Courgette|sliced,3|tbsp|3 tbsp olive oil|Olive Oil|','1|2|3'),
(9,'Courgette Soup','courgette_soup.png','Soup','Florence','Italy','43.7731','11.2560',
 'A light green soup from a Florentine museum cafe.',45,1,1,'c623 s1',NULL,
 'Slice the courgettes.'||char(10)||'Simmer them in stock for twenty minutes.'||char(10)||'Blend with olive oil.','30 min',2,'Vegetarian,','Fresh,','4.0',
 '2|cup|2 cups sliced courgette|Courgette|sliced,1|tbsp|1 tbsp olive oil|Olive Oil|','2|3');
CREATE TABLE cc_nutrition(base_ing_id INTEGER,name TEXT,tips TEXT,Energy TEXT,Protein TEXT,Fiber TEXT,Vitamin_C TEXT);
INSERT INTO cc_nutrition VALUES(1,'Aubergine','Pick firm glossy aubergines.~~Salt slices to remove bitterness.','25','1','3','2.2'),
(2,'Courgette','Small courgettes are sweeter.','17','1.2','1','17.9'),(3,'Olive Oil','Add at the end for flavour.','884','0','0','0');
CREATE TABLE cc_nutrition_unit(nutrition_name TEXT,unit TEXT,daily_need TEXT);
INSERT INTO cc_nutrition_unit VALUES('Energy','kcal','2000'),('Protein','g','50'),('Fiber','g','25'),('Vitamin C','mg','90');
CREATE TABLE cc_units(units TEXT NOT NULL,gram_equivalent TEXT NOT NULL);
INSERT INTO cc_units VALUES('cup','240'),('tbsp','15'),('tsp','5'),('g','1');

CREATE TABLE Country(id INTEGER PRIMARY KEY,name TEXT,image TEXT,show_on_home INTEGER DEFAULT 0);
INSERT INTO Country VALUES(1,'France','france.jpg',1),(2,'Italy','italy.jpg',1);
CREATE TABLE country_detail(code TEXT,Country_Name TEXT,capital TEXT,currency TEXT,official_language TEXT,famous_museums TEXT);
INSERT INTO country_detail VALUES('FR','France','Paris','Euro','French','Musee des Maitres@#@Palais des Beaux Arts');
CREATE TABLE ed_city_master(id INTEGER PRIMARY KEY,name TEXT,image TEXT NOT NULL DEFAULT '',country TEXT,status INTEGER DEFAULT 0,latitude TEXT,longitude TEXT);
INSERT INTO ed_city_master VALUES(1,'paris','paris.png','France',1,'48.8566','2.3522'),(2,'florence','florence.png','Italy',1,'43.7696','11.2558');
CREATE VIEW city AS SELECT id,name,image,country,status FROM ed_city_master;

CREATE TABLE fact(id INTEGER PRIMARY KEY,country TEXT,facts TEXT NOT NULL,volatile INTEGER DEFAULT 0);
INSERT INTO fact VALUES(1,'France','Paris has more than one hundred and thirty museums.',0),
(2,'France','Many city galleries are free on the first Sunday of the month.',1),
(3,'Italy','Florence holds one of the oldest public art collections in Europe.',0);
CREATE TABLE event(id INTEGER PRIMARY KEY,type TEXT,year TEXT,month TEXT,day TEXT,event TEXT);
INSERT INTO event VALUES(1,'Artist Births','1475','3','6','Michelangelo is born.'),(2,'Artist Births','1452','4','15','Leonardo da Vinci is born.'),
(3,'Exhibitions','1863','5','15','The Salon des Refuses opens in Paris.'),(4,'Museum Openings','1793','8','10','The Louvre opens as a public museum.'),
(5,'Artist Births','1881','10','25','Pablo Picasso is born.'),(6,'Museum Openings','1986','12','9','The Musee d''Orsay opens to the public.');

CREATE TABLE ctrl_language(key_type_name TEXT NOT NULL,key_type_translation TEXT);
INSERT INTO ctrl_language VALUES('english','English'),('french','Français'),('hindi','हिन्दी');
CREATE TABLE ld_word(key_id INTEGER PRIMARY KEY,set_id INTEGER,set_order INTEGER,category TEXT,is_sample INTEGER DEFAULT 0,image TEXT,
 english TEXT NOT NULL DEFAULT '',french TEXT NOT NULL DEFAULT '',hindi TEXT NOT NULL DEFAULT '');
INSERT INTO ld_word VALUES
(101,101,1,'colours',1,'word_red.png','w=Red|c=english|u=1','w=Rouge|c=french|u=1','w=लाल|c=laal|u=hindi_1.mp3'),
(102,102,2,'colours',0,'word_blue.png','w=Blue|c=english|u=2','w=Bleu|c=french|u=2','w=नीला|c=neela|u=hindi_2.mp3'),
(103,103,1,'gallery',1,'word_painting.png','w=Painting|c=english|u=3','w=Peinture|c=french|u=3','w=चित्र|c=chitra|u=hindi_3.mp3'),
(104,104,2,'gallery',0,'word_sculpture.png','w=Sculpture|c=english|u=4','w=Sculpture|c=french|u=4','w=मूर्ति|c=murti|u=hindi_4.mp3');
CREATE TABLE ld_word_category(type TEXT,english TEXT,french TEXT,hindi TEXT);
INSERT INTO ld_word_category VALUES('category','colours','couleurs','रंग'),('category','gallery','galerie','कला दीर्घा');
CREATE TABLE message_localization(key_name TEXT,english TEXT,french TEXT,hindi TEXT);
INSERT INTO message_localization VALUES('msg_ok_lang','OK','OK','ठीक है'),('msg_cancel_lang','Cancel','Annuler','रद्द करें'),
('msg_later_lang','Later','Plus tard','बाद में'),('msg_word_lang','Word','Mot','शब्द'),('msg_locked_lang','Locked','Verrouille','बंद'),
('msg_audiopack_lang','Get the audio pack to hear every word spoken!','Telechargez le pack audio pour entendre chaque mot !','हर शब्द सुनने के लिए ऑडियो पैक लें!');

CREATE TABLE inapp_pkg(id INTEGER PRIMARY KEY,name TEXT,description TEXT,zip_name TEXT,type TEXT,dataset TEXT,size TEXT,is_downloaded INTEGER DEFAULT 0);
INSERT INTO inapp_pkg VALUES(1,'Photos of every gallery',NULL,'art_gallery_images.zip','Gallery Images','art_gallery','3',0),
(2,'Pictures for Lingo Sense words',NULL,'ld_word_images.zip','Word Images','ld_word','1',0);
CREATE TABLE word_of_the_day(id INTEGER PRIMARY KEY,"key" TEXT,type TEXT,message TEXT,product_line TEXT,col_name TEXT,separator_key TEXT,kount INTEGER DEFAULT 0);
INSERT INTO word_of_the_day VALUES(1,'msgEduMsgOfDay','entity','Visit @name today: @description','places','description',NULL,1);
COMMIT;
