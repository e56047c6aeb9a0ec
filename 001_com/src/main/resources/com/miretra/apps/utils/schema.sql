-- Tables of the feed importers, ReadFromDatabase and the service providers.
-- Run on connect by the H2 URL (INIT=RUNSCRIPT), so every statement may run again.

CREATE TABLE IF NOT EXISTS Weather (cityCode VARCHAR, conditions VARCHAR, temperature VARCHAR,
    humidity VARCHAR, day1High VARCHAR, day1Low VARCHAR, day2High VARCHAR, day2Low VARCHAR,
    day3High VARCHAR, day3Low VARCHAR, day4High VARCHAR, day4Low VARCHAR, day5High VARCHAR,
    day5Low VARCHAR);
CREATE TABLE IF NOT EXISTS CityInfo (ID VARCHAR, city VARCHAR, state VARCHAR, country VARCHAR,
    cityCode VARCHAR);
CREATE TABLE IF NOT EXISTS CityGuide (ID VARCHAR, cityID VARCHAR, description VARCHAR);
CREATE TABLE IF NOT EXISTS Location (ID VARCHAR, cityID VARCHAR, address VARCHAR, zip VARCHAR);
CREATE TABLE IF NOT EXISTS Cinema (ID VARCHAR, name VARCHAR, phone VARCHAR, locationID VARCHAR);
CREATE TABLE IF NOT EXISTS Movie (ID VARCHAR, title VARCHAR, rating VARCHAR, runtime VARCHAR);
CREATE TABLE IF NOT EXISTS MovieListing (ID VARCHAR, cinemaID VARCHAR, movieID VARCHAR,
    showDate VARCHAR, showTimes VARCHAR);
CREATE TABLE IF NOT EXISTS Currency (ISO VARCHAR, name VARCHAR, rate DOUBLE);
CREATE TABLE IF NOT EXISTS Shopping (ID VARCHAR, name VARCHAR, description VARCHAR,
    phone VARCHAR, locationID VARCHAR);
CREATE TABLE IF NOT EXISTS ShoppingCategory (ID VARCHAR, category VARCHAR);
CREATE TABLE IF NOT EXISTS ShoppingCategoryList (poiID VARCHAR, categoryID VARCHAR);
CREATE TABLE IF NOT EXISTS VisitingTheCity (ID VARCHAR, name VARCHAR, description VARCHAR,
    phone VARCHAR, locationID VARCHAR);
CREATE TABLE IF NOT EXISTS VisitingTheCityCategory (ID VARCHAR, category VARCHAR);
CREATE TABLE IF NOT EXISTS VisitingTheCityCategoryList (poiID VARCHAR, categoryID VARCHAR);
CREATE TABLE IF NOT EXISTS Restaurant (ID VARCHAR, name VARCHAR, description VARCHAR,
    phone VARCHAR, locationID VARCHAR);
CREATE TABLE IF NOT EXISTS RestaurantCategory (ID VARCHAR, category VARCHAR);
CREATE TABLE IF NOT EXISTS RestaurantCategoryList (poiID VARCHAR, categoryID VARCHAR);
CREATE TABLE IF NOT EXISTS Hotel (ID VARCHAR, name VARCHAR, description VARCHAR,
    phone VARCHAR, locationID VARCHAR);
CREATE TABLE IF NOT EXISTS HotelCategory (ID VARCHAR, category VARCHAR);
CREATE TABLE IF NOT EXISTS HotelCategoryList (poiID VARCHAR, categoryID VARCHAR);
CREATE TABLE IF NOT EXISTS Bar (ID VARCHAR, name VARCHAR, description VARCHAR,
    phone VARCHAR, locationID VARCHAR);
CREATE TABLE IF NOT EXISTS BarCategory (ID VARCHAR, category VARCHAR);
CREATE TABLE IF NOT EXISTS BarCategoryList (poiID VARCHAR, categoryID VARCHAR);
CREATE TABLE IF NOT EXISTS PracticalInformation (ID VARCHAR, cityID VARCHAR, title VARCHAR,
    description VARCHAR);
CREATE TABLE IF NOT EXISTS LocationHistory (id VARCHAR, userName VARCHAR, dateTime VARCHAR,
    displayName VARCHAR, streetAddress VARCHAR, city VARCHAR, state VARCHAR, postcode VARCHAR,
    country VARCHAR, longitude VARCHAR, latitude VARCHAR);
