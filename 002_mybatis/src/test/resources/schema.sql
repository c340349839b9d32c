CREATE TABLE IF NOT EXISTS note (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    title VARCHAR(64),
    create_by VARCHAR(64),
    create_time TIMESTAMP,
    create_date TIMESTAMP,
    update_time TIMESTAMP,
    update_date TIMESTAMP,
    version INT,
    del_flag INT
);
