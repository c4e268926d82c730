CREATE TABLE IF NOT EXISTS t_sys_serial_number (
    id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    brand VARCHAR(64) NOT NULL,
    type VARCHAR(64) NOT NULL,
    serial_number BIGINT NOT NULL,
    create_date DATETIME,
    modified_date DATETIME,
    UNIQUE KEY uk_brand_type (brand, type)
);
