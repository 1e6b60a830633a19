#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when missing, starts it, creates the imgateway database and user
# (the ones src/main/resources/connectionpool.properties names) and loads src/main/sql/schema.sql. Safe to run twice.
set -eu
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server mariadb-client >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mysqld_safe >/dev/null 2>&1 &)
  for _ in $(seq 1 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS imgateway CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'imgateway'@'localhost' IDENTIFIED BY 'imgateway';
CREATE USER IF NOT EXISTS 'imgateway'@'127.0.0.1' IDENTIFIED BY 'imgateway';
GRANT ALL ON imgateway.* TO 'imgateway'@'localhost';
GRANT ALL ON imgateway.* TO 'imgateway'@'127.0.0.1';
SQL
mariadb imgateway < src/main/sql/schema.sql
echo "MariaDB ready: database imgateway"
