-- The record database that DatabaseManager copies from /data/netsuite.h2.db: the tables and columns
-- of the ORMLite data classes (com.talbemex.ide.core.database.data) and of the queries
-- (com.talbemex.ide.core.database.query), the Version row that /data/version.properties names, and
-- the system account "_NETSUITE" that the syncs of an account's records and saved searches need,
-- with its standard records (below); those of an account come from Sync Custom Type Ids. The build
-- (core/pom.xml) runs this script with H2's RunScript. Flags (Y/N) are BooleanPersister's.

create table VERSION (
  SCHEMA_VERSION bigint not null,
  UPDATE_DATE varchar(255) not null
);

create table ACCOUNT (
  ACCOUNT_ID bigint auto_increment primary key,
  UUID varchar(255) not null,
  HAS_CUSTOM_RECORD char(1) not null
);

create table RECORD (
  RECORD_ID bigint auto_increment primary key,
  ACCOUNT_ID bigint not null,
  INTERNAL_ID varchar(255) not null,
  NAME varchar(255),
  DESC varchar(255),
  TYPE varchar(255),
  ORIGIN varchar(255) not null
);

create table RECORD_TYPE (
  RECORD_TYPE_ID bigint auto_increment primary key,
  RECORD_ID bigint not null,
  RECORD_TYPE varchar(255) not null
);

create table RECORD_FIELD (
  RECORD_FIELD_ID bigint auto_increment primary key,
  RECORD_ID bigint not null,
  ACCOUNT_ID bigint not null,
  INTERNAL_ID varchar(255) not null,
  NAME varchar(255),
  DESC varchar(255),
  FIELD_TYPE varchar(255) not null,
  IS_REQUIRED char(1) not null,
  IS_NLAPISUBMITFIELD char(1) not null,
  ORIGIN varchar(255) not null
);

create table SUBLIST (
  SUBLIST_ID bigint auto_increment primary key,
  RECORD_ID bigint not null,
  ACCOUNT_ID bigint not null,
  INTERNAL_ID varchar(255) not null,
  NAME varchar(255),
  DESC varchar(255),
  SUBLIST_TYPE varchar(255),
  ORIGIN varchar(255) not null
);

create table SUBLIST_FIELD (
  SUBLIST_FIELD_ID bigint auto_increment primary key,
  RECORD_ID bigint not null,
  SUBLIST_ID bigint not null,
  ACCOUNT_ID bigint not null,
  INTERNAL_ID varchar(255) not null,
  NAME varchar(255),
  DESC varchar(255),
  FIELD_TYPE varchar(255) not null,
  IS_REQUIRED char(1) not null,
  ORIGIN varchar(255) not null
);

create table SEARCH_JOIN (
  SEARCH_JOIN_ID bigint auto_increment primary key,
  RECORD_ID bigint not null,
  ACCOUNT_ID bigint not null,
  INTERNAL_ID varchar(255) not null,
  NAME varchar(255),
  DESC varchar(255),
  JOIN_DESC varchar(255),
  ACTUAL_JOIN_NAME varchar(255),
  ACTUAL_JOIN_INTERNAL_ID varchar(255),
  ORIGIN varchar(255) not null
);

create table SEARCH_COLUMN_FIELD (
  SEARCH_COLUMN_FIELD_ID bigint auto_increment primary key,
  RECORD_ID bigint not null,
  ACCOUNT_ID bigint not null,
  INTERNAL_ID varchar(255) not null,
  NAME varchar(255),
  DESC varchar(255),
  FIELD_TYPE varchar(255) not null,
  ORIGIN varchar(255) not null
);

create table SEARCH_FILTER_FIELD (
  SEARCH_FILTER_FIELD_ID bigint auto_increment primary key,
  RECORD_ID bigint not null,
  ACCOUNT_ID bigint not null,
  INTERNAL_ID varchar(255) not null,
  NAME varchar(255),
  DESC varchar(255),
  FIELD_TYPE varchar(255) not null,
  ORIGIN varchar(255) not null
);

create table TAB (
  TAB_ID bigint auto_increment primary key,
  RECORD_ID bigint not null,
  INTERNAL_ID varchar(255) not null,
  NAME varchar(255),
  DESC varchar(255)
);

create table TRANSFORM_TYPE (
  TRANSFORM_TYPE_ID bigint auto_increment primary key,
  RECORD_ID bigint not null,
  TARGET_RECORD_ID bigint not null,
  FIELD_DEFAULTS varchar(255)
);

create table ATTACH_RECORD (
  ATTACH_RECORD_ID bigint auto_increment primary key,
  ATTACH_FROM_RECORD_ID bigint not null,
  ATTACH_TO_RECORD_ID bigint not null
);

create table SUBRECORD_LINK (
  SUBRECORD_LINK_ID bigint auto_increment primary key,
  RECORD_ID bigint not null,
  SUBLIST_FIELD_ID bigint,
  RECORD_FIELD_ID bigint,
  SUBRECORD_RECORD_ID bigint not null
);

create table CUSTOM_RECORD_LINK (
  CUSTOM_RECORD_LINK_ID bigint auto_increment primary key,
  CHILD_RECORD_ID bigint not null,
  PARENT_RECORD_ID bigint not null,
  ACCOUNT_ID bigint not null,
  ORIGIN varchar(255) not null
);

create table SAVED_SEARCH (
  SAVED_SEARCH_ID bigint auto_increment primary key,
  ACCOUNT_ID bigint not null,
  INTERNAL_ID varchar(255) not null,
  NAME varchar(255),
  DESC varchar(255),
  TYPE varchar(255) not null,
  ORIGIN varchar(255) not null
);

create table OPTION (
  OPTION_ID bigint auto_increment primary key,
  NAME varchar(255) not null
);

create table OPTION_ITEM (
  OPTION_ITEM_ID bigint auto_increment primary key,
  OPTION_ID bigint not null,
  INTERNAL_ID varchar(255) not null,
  INTERNAL_ID_LOWER_CASE varchar(255) not null,
  NAME varchar(255),
  DESC varchar(255)
);

create table OPTION_ITEM_FILTER (
  OPTION_ITEM_FILTER_ID bigint auto_increment primary key,
  OPTION_ITEM_ID bigint not null,
  FILTER_VALUE varchar(255) not null,
  FILTER_OP varchar(255) not null
);

insert into VERSION (SCHEMA_VERSION, UPDATE_DATE) values (1, '12-Dec-2026');
insert into ACCOUNT (UUID, HAS_CUSTOM_RECORD) values ('_NETSUITE', 'N');

-- The standard records of "_NETSUITE", one per record id of com.talbemex.ide.core.record.RecordId,
-- for the internal-id checks, record assist and the record browser: a record (REC) shown in the
-- browser (DIS), named by its id, with the origin "NS" of the system data.
insert into RECORD (ACCOUNT_ID, INTERNAL_ID, NAME, ORIGIN)
  select A.ACCOUNT_ID, R.ID, R.ID, 'NS' from ACCOUNT A, (values
    ('assemblybuild'), ('assemblyitem'), ('assemblyunbuild'), ('binworksheet'), ('calendarevent'),
    ('campaign'), ('cashrefund'), ('cashsale'), ('check'), ('contact'), ('creditmemo'),
    ('customer'), ('customerpayment'), ('deposit'), ('depositapplication'), ('downloaditem'),
    ('employee'), ('estimate'), ('expensereport'), ('giftcertificateitem'), ('inventoryadjustment'),
    ('inventoryitem'), ('invoice'), ('issue'), ('item'), ('itemfulfillment'), ('itemgroup'),
    ('itemreceipt'), ('job'), ('journalentry'), ('kititem'), ('lotnumberedassemblyitem'),
    ('lotnumberedinventoryitem'), ('noninventoryitem'), ('opportunity'), ('otherchargeitem'),
    ('othername'), ('partner'), ('phonecall'), ('projecttask'), ('promotioncode'),
    ('purchaseorder'), ('recmach'), ('returnauthorization'), ('revenuecommitment'),
    ('revenuecommitmentreversal'), ('salesorder'), ('serializedassemblyitem'),
    ('serializedinventoryitem'), ('serviceitem'), ('solution'), ('supportcase'), ('task'),
    ('timebill'), ('transaction'), ('transferorder'), ('vendor'), ('vendorbill'), ('vendorcredit'),
    ('vendorpayment'), ('vendorreturnauthorization'), ('workorder')
  ) R(ID) where A.UUID = '_NETSUITE';
insert into RECORD_TYPE (RECORD_ID, RECORD_TYPE) select RECORD_ID, 'REC' from RECORD;
insert into RECORD_TYPE (RECORD_ID, RECORD_TYPE) select RECORD_ID, 'DIS' from RECORD;
