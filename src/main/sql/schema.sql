-- Schema of the imgateway database (MariaDB). Every table the application's SQL uses; safe to load twice.

-- Accounts
CREATE TABLE IF NOT EXISTS tblaccount (
  iID INT AUTO_INCREMENT PRIMARY KEY,
  iBreezeUserID BIGINT NULL,
  vUsername VARCHAR(255),
  vPassword VARCHAR(255),
  vPasswordSalt VARCHAR(255) NULL,
  dtPasswordUpdated DATETIME NULL,
  vExternalID2 VARCHAR(255) NULL,
  vExternalID VARCHAR(255) NULL,
  vSiteLic VARCHAR(255) NULL,
  dtJoinDate DATETIME NULL,
  dtValidTo DATE NULL,
  vEmail VARCHAR(255), vTitle VARCHAR(50), vFirstName VARCHAR(100), vLastName VARCHAR(100), vMiddleInitial VARCHAR(10),
  vPostnominals VARCHAR(100), vMedNumber VARCHAR(50), vProfession VARCHAR(100), vUsertype VARCHAR(50), vStatus VARCHAR(50),
  vLocName VARCHAR(255), vLocAddress1 VARCHAR(255), vLocAddress2 VARCHAR(255), vLocLocality1 VARCHAR(100),
  vLocLocality2 VARCHAR(100), vLocRegion VARCHAR(100), vLocPostCode VARCHAR(20), vLocCountry VARCHAR(100),
  vPhoneNumber VARCHAR(50), vMobileNumber VARCHAR(50), vFaxNumber VARCHAR(50), vOptIn VARCHAR(10),
  iReferSource INT NOT NULL DEFAULT 0,
  bReport TINYINT(1) DEFAULT 0,
  bReferral TINYINT(1) DEFAULT 0,
  vWebsite VARCHAR(255) NULL,
  vComments TEXT NULL,
  INDEX (iBreezeUserID), INDEX (vUsername), INDEX (vSiteLic, vExternalID)
);

CREATE TABLE IF NOT EXISTS tblaccountsitelic (
  iID INT AUTO_INCREMENT PRIMARY KEY,
  vName VARCHAR(255) NOT NULL,
  vSiteCode VARCHAR(255) UNIQUE,
  vToken VARCHAR(255) NULL, vIP VARCHAR(255) NULL,
  vUsername VARCHAR(255), vPassword VARCHAR(255), vPasswordSalt VARCHAR(255) NULL,
  vStatus VARCHAR(50), dtPasswordUpdated DATETIME NULL,
  vEmail VARCHAR(255), vWebsite VARCHAR(255), vLocName VARCHAR(255), vLocAddress1 VARCHAR(255), vLocAddress2 VARCHAR(255),
  vLocLocality1 VARCHAR(100), vLocLocality2 VARCHAR(100), vLocRegion VARCHAR(100), vLocPostCode VARCHAR(20),
  vLocCountry VARCHAR(100), vPhoneNumber VARCHAR(50), vFaxNumber VARCHAR(50),
  dtAnniversary DATE NULL, dtValidTo DATE NULL, dtContractExpiry DATE NULL,
  iBreezeUserID BIGINT NULL
);

CREATE TABLE IF NOT EXISTS tblcompanyusers (
  iID INT AUTO_INCREMENT PRIMARY KEY,
  iCompanyID INT NULL, iBrokerID INT NULL,
  vEmail VARCHAR(255), vPassword VARCHAR(255), vPasswordSalt VARCHAR(255), dtPasswordUpdated DATETIME NULL,
  vFirstName VARCHAR(100), vLastName VARCHAR(100), vPosition VARCHAR(100), vTitle VARCHAR(50), vRegion VARCHAR(100),
  vCountry VARCHAR(100), iBreezeUserID BIGINT NULL,
  INDEX (vEmail), INDEX (iBreezeUserID)
);

CREATE TABLE IF NOT EXISTS tblcompanies (iID INT AUTO_INCREMENT PRIMARY KEY, vName VARCHAR(255));
CREATE TABLE IF NOT EXISTS tblbrokers (iID INT AUTO_INCREMENT PRIMARY KEY, vName VARCHAR(255));
CREATE TABLE IF NOT EXISTS tblprofession (iID INT AUTO_INCREMENT PRIMARY KEY, vName VARCHAR(255));

-- Registration, membership, sessions, unsubscribe
CREATE TABLE IF NOT EXISTS tblregistration (
  iID INT AUTO_INCREMENT PRIMARY KEY,
  dtDate DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,
  iAccountID INT, vMembershipType VARCHAR(50), iAmount INT, vPaymentMethod VARCHAR(50),
  vCreditCardType VARCHAR(50) NULL, vCreditCardHolderName VARCHAR(255) NULL, vCreditCardNumber VARCHAR(50) NULL,
  vCreditCardExpiry VARCHAR(20) NULL, iSummaryCode INT NULL, vResponseCode VARCHAR(50) NULL, vRRN VARCHAR(50) NULL,
  INDEX (iAccountID)
);
CREATE TABLE IF NOT EXISTS tblmembertype (iID INT AUTO_INCREMENT PRIMARY KEY, vName VARCHAR(255), vCode VARCHAR(50), bActive TINYINT(1));
CREATE TABLE IF NOT EXISTS tblsession (
  iID INT AUTO_INCREMENT PRIMARY KEY, iUserID INT NULL, vUserType VARCHAR(50), dtTime DATETIME, vRemoteIP VARCHAR(45)
);
CREATE TABLE IF NOT EXISTS tblunsubscribetypes (
  iID INT NOT NULL PRIMARY KEY, vName VARCHAR(255), vAction VARCHAR(50), iOrder INT NOT NULL
);
CREATE TABLE IF NOT EXISTS tbldata_unsubscribe (
  iID INT AUTO_INCREMENT PRIMARY KEY, vEDMCode VARCHAR(50), iUserID BIGINT NULL, iUnsubType INT NULL, vComment TEXT,
  dtDate DATETIME
);

-- Prompts and look-ups
CREATE TABLE IF NOT EXISTS tblprompt (
  iID INT AUTO_INCREMENT PRIMARY KEY, vName VARCHAR(255), vDescription VARCHAR(1000), vLogo VARCHAR(255),
  vContent TEXT, bNotNowOption TINYINT(1), bDoNotAskOption TINYINT(1)
);
CREATE TABLE IF NOT EXISTS tblaccountsitelicprompt (iAccountSiteLicId INT PRIMARY KEY, iID INT NOT NULL);
CREATE TABLE IF NOT EXISTS tbldata_userprompt (
  iID INT AUTO_INCREMENT PRIMARY KEY, iPromptTypeID INT, vExternalID VARCHAR(255), dtDate DATETIME,
  vButtonType VARCHAR(20), INDEX (iPromptTypeID, vExternalID, vButtonType)
);
CREATE TABLE IF NOT EXISTS tblcourses (iCourseID INT PRIMARY KEY, bRewards TINYINT(1) NULL, bDisclaimer TINYINT(1) NULL, vDisclaimer TEXT NULL);
CREATE TABLE IF NOT EXISTS tbltitles (iID INT AUTO_INCREMENT PRIMARY KEY, vName VARCHAR(100), vValue VARCHAR(50), bActive TINYINT(1));
CREATE TABLE IF NOT EXISTS tblcountry (iID INT AUTO_INCREMENT PRIMARY KEY, vName VARCHAR(100), vCode VARCHAR(10), bActive TINYINT(1));
CREATE TABLE IF NOT EXISTS tblprofessiontype (iID INT AUTO_INCREMENT PRIMARY KEY, vName VARCHAR(255));
CREATE TABLE IF NOT EXISTS tblfieldofpractice (iID INT AUTO_INCREMENT PRIMARY KEY, vName VARCHAR(255));
CREATE TABLE IF NOT EXISTS tblpractitionerfieldofpractice (iPractitionerID INT, iFieldOfPracticeID INT, INDEX (iPractitionerID));
CREATE TABLE IF NOT EXISTS tblassociation (
  iID INT AUTO_INCREMENT PRIMARY KEY, vAssociationName VARCHAR(255), vAssociationCode VARCHAR(50), vEmail VARCHAR(255),
  vAddress1 VARCHAR(255), vAddress2 VARCHAR(255), vLocality1 VARCHAR(100), vLocality2 VARCHAR(100), vRegion VARCHAR(100),
  vCountry VARCHAR(100), vPhone VARCHAR(50), vFax VARCHAR(50), vContactName VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS tblpractitionerassociation (iPractitionerID INT, iAssociationID INT, INDEX (iPractitionerID));
CREATE TABLE IF NOT EXISTS tblcoursereferrals (
  iID INT AUTO_INCREMENT PRIMARY KEY, iSiteID INT NULL, dtDate DATETIME, iModuleID INT, iUserID INT,
  vReferType VARCHAR(50), bInStore TINYINT(1), INDEX (iUserID, iModuleID)
);

-- Content
CREATE TABLE IF NOT EXISTS tbldocevent (
  iID INT AUTO_INCREMENT PRIMARY KEY, vTitle VARCHAR(255), bActive TINYINT(1), vLocation VARCHAR(255),
  dtDate DATE NOT NULL, dtFrom DATE NOT NULL, dtTo DATE NOT NULL, vDocURL VARCHAR(1000), vBody MEDIUMTEXT,
  vComment TEXT, vLogo VARCHAR(255), vEventImage VARCHAR(255), vDocExternal VARCHAR(1000) NULL
);
CREATE TABLE IF NOT EXISTS tbldocnews (
  iID INT AUTO_INCREMENT PRIMARY KEY, bActive TINYINT(1), vTitle VARCHAR(255), vImageSmall VARCHAR(255), dtDate DATE,
  vSummary TEXT, vBody MEDIUMTEXT, vDocURL VARCHAR(1000), vReferences TEXT, iSourceID INT NULL, iAuthorID INT NULL
);
CREATE TABLE IF NOT EXISTS tblsource (iID INT AUTO_INCREMENT PRIMARY KEY, vName VARCHAR(255));
CREATE TABLE IF NOT EXISTS tblauthor (iID INT AUTO_INCREMENT PRIMARY KEY, vName VARCHAR(255));
CREATE TABLE IF NOT EXISTS tblbanners (
  iID INT AUTO_INCREMENT PRIMARY KEY, vBannerName VARCHAR(255), vBannerLink VARCHAR(1000), vBannerImage VARCHAR(255),
  bActive TINYINT(1), dtStartDate DATE NULL, dtEndDate DATE NULL
);
CREATE TABLE IF NOT EXISTS tblbannerclicks (
  iID INT AUTO_INCREMENT PRIMARY KEY, vBannerName VARCHAR(255), dtDate DATETIME, vUserID VARCHAR(50) NULL, vReferIP VARCHAR(45)
);
CREATE TABLE IF NOT EXISTS tblpagehits (
  iID INT AUTO_INCREMENT PRIMARY KEY, vPageName VARCHAR(500), vPageLink VARCHAR(1000) NULL, iUserID VARCHAR(50) NULL,
  dtDate DATETIME, vReferIP VARCHAR(45)
);
CREATE TABLE IF NOT EXISTS tblpatientinfo (
  iID INT AUTO_INCREMENT PRIMARY KEY, bActive TINYINT(1), vTitle VARCHAR(255), vLinkTitle VARCHAR(255),
  vSection VARCHAR(255), vContent MEDIUMTEXT, vFactSheet VARCHAR(1000), INDEX (vLinkTitle), INDEX (vSection)
);
CREATE TABLE IF NOT EXISTS tblpatientinfolog (iID INT AUTO_INCREMENT PRIMARY KEY, iType INT, vPage VARCHAR(255) NULL, dtDate DATETIME);
CREATE TABLE IF NOT EXISTS tblresprofdocs (
  Title VARCHAR(255), Name VARCHAR(255), DocTypeName VARCHAR(50), SearchField VARCHAR(1000), HTML LONGTEXT,
  INDEX (DocTypeName, Title)
);

-- Interactions
CREATE TABLE IF NOT EXISTS herbs (
  ID INT PRIMARY KEY, CommonName VARCHAR(255) NOT NULL, ScientificName VARCHAR(255), OtherNames TEXT, LastChangeDate DATE
);
CREATE TABLE IF NOT EXISTS drugs (
  ID INT PRIMARY KEY, TcID INT, DrugClassID INT, CommonName VARCHAR(255) NOT NULL, LastChangeDate DATE
);
CREATE TABLE IF NOT EXISTS tci (ID INT PRIMARY KEY, Name VARCHAR(255) NOT NULL);
CREATE TABLE IF NOT EXISTS interactionsgeneral (
  ID INT PRIMARY KEY, HerbID INT, DrugID INT, TciID INT, Recommendation TEXT, PatientAdvice TEXT,
  CommentaryOnEvidence TEXT, EvidenceRankingMIMS VARCHAR(50), DocStatus VARCHAR(50)
);
CREATE TABLE IF NOT EXISTS interactions (ID INT PRIMARY KEY, GeneralInteractionID INT);
CREATE TABLE IF NOT EXISTS reports (
  ID INT PRIMARY KEY, RefID INT, InteractionID INT, Title VARCHAR(500), StudyAim TEXT, StudyDesign TEXT,
  CommentsOnEvidence TEXT, Results TEXT, Discussion TEXT, Implication TEXT, AssayMethods TEXT,
  PharmacokineticMethods TEXT, StatisticalMethods TEXT, ResultsDetails TEXT, DiscussionDetails TEXT
);
CREATE TABLE IF NOT EXISTS citations (ID INT PRIMARY KEY, RefCode VARCHAR(100), Citation TEXT);
CREATE TABLE IF NOT EXISTS tblcontentratings (
  iID INT AUTO_INCREMENT PRIMARY KEY, iContentTypeID INT NULL, vContentType VARCHAR(50), iContentID INT, iRating INT,
  iUserID INT, vComments TEXT, dtDate DATETIME
);

-- Site pages (PageDAO) and products (ProductDAO)
CREATE TABLE IF NOT EXISTS pages (
  iID INT PRIMARY KEY, vName VARCHAR(100) NOT NULL UNIQUE, vAccessLevel VARCHAR(20) NOT NULL DEFAULT 'Public',
  vTitle VARCHAR(255), vContent MEDIUMTEXT, bActive TINYINT(1) DEFAULT 1
);
CREATE TABLE IF NOT EXISTS products (
  iID INT AUTO_INCREMENT PRIMARY KEY, vName VARCHAR(255) NOT NULL, vSupplier VARCHAR(255) NULL,
  vDescription TEXT NULL, bActive TINYINT(1) DEFAULT 1
);
CREATE TABLE IF NOT EXISTS product_sites (iProductID INT, iSiteID INT, PRIMARY KEY (iProductID, iSiteID));

-- Rows the code relies on: the 'All' drug and drug class, and the pages it forwards and redirects to
INSERT IGNORE INTO drugs (ID, CommonName) VALUES (-1, 'All');
INSERT IGNORE INTO tci (ID, Name) VALUES (-1, 'All');
INSERT IGNORE INTO pages (iID, vName, vAccessLevel, vTitle) VALUES
  (1, 'Home', 'Public', 'Home'), (2, 'Events', 'Public', 'Events'), (3, 'Login-Update', 'Public', 'Update your password'),
  (4, 'Profile-Prompt', 'Public', 'Complete your profile'), (5, 'Member', 'Member', 'Members'),
  (6, 'Courses', 'Member', 'Courses'), (7, 'Account', 'Both', 'Your account'),
  (76, 'Authorization-Invalid', 'Public', 'Access refused'), (77, 'New-Profile', 'Public', 'Create your profile');
