insert into example_user (name, age, created) values ('张三', 30, now())
insert into example_user (name, age, created) values ('李四', 25, now())
