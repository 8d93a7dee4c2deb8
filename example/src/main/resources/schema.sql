create table user (id bigint auto_increment primary key, name varchar(64) not null, age int);
