create table user (id bigint auto_increment primary key, name varchar(64) not null, password varchar(64), age int);
