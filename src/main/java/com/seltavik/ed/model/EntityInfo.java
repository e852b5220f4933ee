/*
 * Holds one record of descriptive attributes and turns it into a flat request-parameter map plus a
 * matching signature string. The constructor sets every String attribute except link and signature
 * to the marker "NA". Callers then overwrite values through the public fields or the setters.
 * toParams always emits five underscore-prefixed identity keys, and emits every other attribute
 * only when it differs from the marker, ignoring case. For each emitted pair it also appends
 * key#value$ to signature in one fixed order. Because signature is never reset, each instance is
 * meant to be serialised by a single toParams call.
 */
package com.seltavik.ed.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values can be written either directly through the public fields or through the setters. Both
 * paths store the value unchanged, so toParams sees whichever write happened last.
 */
public class EntityInfo {
	
	/**
	 * Placed between the key and the value of each signature entry, for example "city#Agra$".
	 */
	private String separator;

	/**
	 * Closes each signature entry. Entries are concatenated back to back with no other delimiter,
	 * so "$" marks where one pair ends and the next key starts.
	 */
	private String terminator;
	
	/**
	 * Marker meaning "not provided". toParams compares against it with equalsIgnoreCase, so "na"
	 * or "Na" set by a caller is also treated as absent and dropped.
	 */
	private String naValue;

	/**
	 * Unlike the other underscore-prefixed identity keys, this one is emitted only when set, and
	 * it comes last in both the map and the signature.
	 */
	public String userName;

	public String appId;

	public String appName;

	/**
	 * The constructor never assigns this field, so it keeps the int default 0. toParams emits it
	 * unconditionally, so a record with no id still sends "_entity_id" with value 0.
	 */
	public int entityId;

	/**
	 * Always emitted by toParams, even while it still holds "NA", because it belongs to the
	 * unconditional identity block.
	 */
	public String dateTime;

	public String entityName;

	public String entityImageUrl;

	public String entityLocation;

	/**
	 * toParams replaces every underscore with a space before emitting this value. For example,
	 * "fast_food" is sent and signed as "fast food".
	 */
	public String category;

	public String capacity;

	public String description;

	public String address;

	public String phoneNumber;

	public String email;

	public String country;

	public String city;

	public String whyToGo;

	public String whenToGo;

	public String howToGo;

	public String type;

	public String alsoKnownAs;

	public String wonderFlag;

	public String industry;

	public String founder;

	public String foundingYear;

	public String headQuarter;

	public String facebookAccount;

	public String twitterAccount;

	public String website;

	public String entryTime;

	public String note;

	public String gender;

	public String bornOn;

	public String awards;

	public String achievement;

	public String realName;

	public String spouse;

	public String active;

	public String debut;

	// Recipe details
	public List<String> ingredients;

	/**
	 * Text fields like this one stay "NA" unless set, and toParams skips them while they equal the
	 * marker.
	 */
	public String preparationSteps;

	/**
	 * An int cannot hold the "NA" marker, so 0 serves as "absent" here. toParams emits any
	 * non-zero value, including negative ones.
	 */
	public int servings;

	public String cookingTime;

	// Species details
	public String lowerClassification;

	public String groupName;

	public String genus;

	public String species;

	public String countries;

	public String scientificName;

	public String kingdom;

	public String foundIn;

	// Animal Details
	public String zoo;

	public String baby;

	public String female;

	public String male;

	public String adultWeight;

	public String maximumLongevity;

	public String femaleMaturity;

	public String maleMaturity;

	public String gestation;

	public String weaning;

	public String litterSize;

	public String littersPerYear;

	public String intervalBetweenLitters;

	public String weightAtBirth;

	public String temperature;

	public String habitats;

	/**
	 * Emitted under the key "class", not "animal_class".
	 */
	public String animalClass;

	public String basalMetabolicRate;

	public String mortalityRateDoublingTime;

	/**
	 * This class has no setter for this field, so a caller can only change it through the public
	 * field. toParams emits it under "risk_category".
	 */
	public String riskCategory;

	/*
	 * Species Details
	 */

	public String order;

	public String family;

	public String subFamily;

	public String tribe;

	public String subTribe;

	public String clade;

	public String group;

	public String endangered;

	public String otherNames;

	// Film Details
	public String movieType;

	public String directedBy;

	public String producer;

	public String movieLanguage;

	public String productionCompany;

	public String moviePlot;

	public String releasedOn;

	public String starring;

	public String cinematographer;

	public String editor;

	public String basedOn;

	public String runningTime;

	public String boxOffice;

	public String budget;

	public String writer;

	public String screenPlay;

	public String musicPlay;

	public String narrator;

	public String releasedIn;

	public String rating;

	public String asin;

	public String distributor;

	// Phonetic and Audio
	public String phonetic;

	public String audioUrl;
	
	/**
	 * Carried with a getter, but toParams never reads it, so it appears in neither the map nor the
	 * signature.
	 */
	public String fallback;

	/**
	 * Like fallback, this is exposed by getAlias but excluded from the parameter map and the
	 * signature.
	 */
	public String alias;
	
	/**
	 * The constructor does not assign this field, so it stays null until setLink is called.
	 * toParams does not read it.
	 */
	public String link;

	/**
	 * Starts as "" in the constructor. Each toParams call appends to the current text rather than
	 * replacing it, so a second call on the same instance produces every entry twice.
	 */
	public String signature;
	
	
	/**
	 * Setters store their argument as is. A null stored in any String field that toParams checks
	 * makes that toParams call throw NullPointerException at equalsIgnoreCase.
	 */
	public void setClade(String clade) {
		this.clade = clade;
	}

	public void setOtherNames(String otherNames) {
		this.otherNames = otherNames;
	}

	public void setAnimalClass(String animalClass) {
		this.animalClass = animalClass;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setCookingTime(String cookingTime) {
		this.cookingTime = cookingTime;
	}

	public void setPhonetic(String phonetic) {
		this.phonetic = phonetic;
	}

	public void setCountries(String countries) {
		this.countries = countries;
	}

	public void setPreparationSteps(String preparationSteps) {
		this.preparationSteps = preparationSteps;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setProductionCompany(String productionCompany) {
		this.productionCompany = productionCompany;
	}

	public void setDebut(String debut) {
		this.debut = debut;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setDirectedBy(String directedBy) {
		this.directedBy = directedBy;
	}

	public void setReleasedIn(String releasedIn) {
		this.releasedIn = releasedIn;
	}

	public void setDistributor(String distributor) {
		this.distributor = distributor;
	}

	public void setReleasedOn(String releasedOn) {
		this.releasedOn = releasedOn;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	/**
	 * Takes a value and does nothing with it. The parameter shadows the private field of the same
	 * name, so calling this never changes the marker.
	 */
	public void noOp(String naValue) {
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setRunningTime(String runningTime) {
		this.runningTime = runningTime;
	}

	public void setEndangered(String endangered) {
		this.endangered = endangered;
	}

	public void setScientificName(String scientificName) {
		this.scientificName = scientificName;
	}

	public void setEntityId(int entityId) {
		this.entityId = entityId;
	}

	public void setScreenPlay(String screenPlay) {
		this.screenPlay = screenPlay;
	}

	public void setEntityImageUrl(String entityImageUrl) {
		this.entityImageUrl = entityImageUrl;
	}

	/**
	 * Setting 0 marks servings as absent again, so toParams omits it.
	 */
	public void setServings(int servings) {
		this.servings = servings;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public void setSpecies(String species) {
		this.species = species;
	}

	public void setSpouse(String spouse) {
		this.spouse = spouse;
	}

	public void setFacebookAccount(String facebookAccount) {
		this.facebookAccount = facebookAccount;
	}

	public void setStarring(String starring) {
		this.starring = starring;
	}

	public void setFamily(String family) {
		this.family = family;
	}

	public void setSubFamily(String subFamily) {
		this.subFamily = subFamily;
	}

	public void setFemale(String female) {
		this.female = female;
	}

	public void setSubTribe(String subTribe) {
		this.subTribe = subTribe;
	}

	public void setFemaleMaturity(String femaleMaturity) {
		this.femaleMaturity = femaleMaturity;
	}

	/**
	 * The only writer of link besides direct field access; getLink returns whatever was stored
	 * here, or null.
	 */
	public void setLink(String link) {
		this.link = link;
	}

	public void setFoundIn(String foundIn) {
		this.foundIn = foundIn;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public void setFounder(String founder) {
		this.founder = founder;
	}

	public void setTribe(String tribe) {
		this.tribe = tribe;
	}

	public void setFoundingYear(String foundingYear) {
		this.foundingYear = foundingYear;
	}

	public void setTwitterAccount(String twitterAccount) {
		this.twitterAccount = twitterAccount;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setGenus(String genus) {
		this.genus = genus;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setGestation(String gestation) {
		this.gestation = gestation;
	}

	public void setWeaning(String weaning) {
		this.weaning = weaning;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setWeightAtBirth(String weightAtBirth) {
		this.weightAtBirth = weightAtBirth;
	}

	public void setHabitats(String habitats) {
		this.habitats = habitats;
	}

	public void setWhenToGo(String whenToGo) {
		this.whenToGo = whenToGo;
	}

	public void setHeadQuarter(String headQuarter) {
		this.headQuarter = headQuarter;
	}

	public void setWhyToGo(String whyToGo) {
		this.whyToGo = whyToGo;
	}

	public void setAchievement(String achievement) {
		this.achievement = achievement;
	}

	public void setHowToGo(String howToGo) {
		this.howToGo = howToGo;
	}

	public void setWonderFlag(String wonderFlag) {
		this.wonderFlag = wonderFlag;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public void setFallback(String fallback) {
		this.fallback = fallback;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setZoo(String zoo) {
		this.zoo = zoo;
	}

	public void setAdultWeight(String adultWeight) {
		this.adultWeight = adultWeight;
	}

	/**
	 * The list is stored by reference, and toParams later puts that same list object into the map.
	 * An empty list makes toParams throw IndexOutOfBoundsException, because it reads element 0 to
	 * test for absence.
	 */
	public void setIngredients(List<String> ingredients) {
		this.ingredients = ingredients;
	}

	public void setAlsoKnownAs(String alsoKnownAs) {
		this.alsoKnownAs = alsoKnownAs;
	}

	public void setIntervalBetweenLitters(String intervalBetweenLitters) {
		this.intervalBetweenLitters = intervalBetweenLitters;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setKingdom(String kingdom) {
		this.kingdom = kingdom;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setLitterSize(String litterSize) {
		this.litterSize = litterSize;
	}

	public void setAsin(String asin) {
		this.asin = asin;
	}

	public void setLittersPerYear(String littersPerYear) {
		this.littersPerYear = littersPerYear;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setEntityLocation(String entityLocation) {
		this.entityLocation = entityLocation;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setLowerClassification(String lowerClassification) {
		this.lowerClassification = lowerClassification;
	}

	public void setAwards(String awards) {
		this.awards = awards;
	}

	public void setMale(String male) {
		this.male = male;
	}

	public void setBaby(String baby) {
		this.baby = baby;
	}

	public void setMaleMaturity(String maleMaturity) {
		this.maleMaturity = maleMaturity;
	}

	public void setBasalMetabolicRate(String basalMetabolicRate) {
		this.basalMetabolicRate = basalMetabolicRate;
	}

	public void setMaximumLongevity(String maximumLongevity) {
		this.maximumLongevity = maximumLongevity;
	}

	public void setBasedOn(String basedOn) {
		this.basedOn = basedOn;
	}

	public void setMortalityRateDoublingTime(String mortalityRateDoublingTime) {
		this.mortalityRateDoublingTime = mortalityRateDoublingTime;
	}

	public void setBornOn(String bornOn) {
		this.bornOn = bornOn;
	}

	public void setMovieLanguage(String movieLanguage) {
		this.movieLanguage = movieLanguage;
	}

	public void setBoxOffice(String boxOffice) {
		this.boxOffice = boxOffice;
	}

	public void setMoviePlot(String moviePlot) {
		this.moviePlot = moviePlot;
	}

	public void setBudget(String budget) {
		this.budget = budget;
	}

	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public void setMusicPlay(String musicPlay) {
		this.musicPlay = musicPlay;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setNarrator(String narrator) {
		this.narrator = narrator;
	}

	public void setCinematographer(String cinematographer) {
		this.cinematographer = cinematographer;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setEntryTime(String entryTime) {
		this.entryTime = entryTime;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	/**
	 * Seeds the formatting constants first, because every later default copies naValue. Those must
	 * be assigned before the field defaults below.
	 */
	public EntityInfo() {
		separator = "#";
		terminator = "$";
		naValue = "NA";
		// An empty start lets toParams grow the signature with concat without a null check.
		signature = "";

		// Every checked String field gets the marker here. This is what lets toParams call
		// equalsIgnoreCase on them without null checks, as long as callers do not store null
		// later.
		userName = naValue;
		appId = naValue;
		appName = naValue;
		dateTime = naValue;
		entityName = naValue;
		entityImageUrl = naValue;
		entityLocation = naValue;
		category = naValue;
		capacity = naValue;
		description = naValue;
		address = naValue;
		phoneNumber = naValue;
        email = naValue;
		country = naValue;
		city = naValue;
		whyToGo = naValue;
		whenToGo = naValue;
		howToGo = naValue;
		type = naValue;
		alsoKnownAs = naValue;
		wonderFlag = naValue;
		industry = naValue;
		founder = naValue;
		foundingYear = naValue;
		headQuarter = naValue;
		facebookAccount = naValue;
		twitterAccount = naValue;
		website = naValue;
		capacity = naValue;
		entryTime = naValue;
		note = naValue;
		gender = naValue;
		bornOn = naValue;
		awards = naValue;
		achievement = naValue;
		realName = naValue;
		spouse = naValue;
		active = naValue;
		debut = naValue;

		// Recipe Details
		ingredients = Arrays.asList(naValue);
		// Ingredients were just given a one-element list holding the marker, so toParams's test on
		// element 0 finds "NA". Arrays.asList gives a fixed-size list, so callers replace it
		// through setIngredients rather than adding to it.
		preparationSteps = naValue;
		// 0 is the absent value for servings, matching the non-zero test in toParams.
		servings=0;
		cookingTime = naValue;

		// Species Details
		lowerClassification = naValue;
		groupName = naValue;
		genus = naValue;
		species = naValue;
		countries = naValue;
		scientificName = naValue;
		kingdom = naValue;
		foundIn = naValue;

		// Animal Details
		zoo = naValue;
		baby = naValue;
		female = naValue;
		male = naValue;
		adultWeight = naValue;
		maximumLongevity = naValue;
		femaleMaturity = naValue;
		maleMaturity = naValue;
		gestation = naValue;
		weaning = naValue;
		litterSize = naValue;
		littersPerYear = naValue;
		intervalBetweenLitters = naValue;
		weightAtBirth = naValue;
		temperature = naValue;
		habitats = naValue;
		animalClass = naValue;
		basalMetabolicRate = naValue;
		mortalityRateDoublingTime = naValue;
		riskCategory = naValue;

		// Species Details
		order = naValue;
		family = naValue;
		subFamily = naValue;
		tribe = naValue;
		subTribe = naValue;
		clade = naValue;
		group = naValue;
		endangered = naValue;
		otherNames = naValue;

		// Film Details
		movieType = naValue;
		directedBy = naValue;
		producer = naValue;
		movieLanguage = naValue;
		productionCompany = naValue;
		moviePlot = naValue;
		releasedOn = naValue;
		starring = naValue;
		cinematographer = naValue;
		editor = naValue;
		basedOn = naValue;
		runningTime = naValue;
		boxOffice = naValue;
		budget = naValue;
		writer = naValue;
		screenPlay = naValue;
		musicPlay = naValue;
		narrator = naValue;
		releasedIn = naValue;
		rating = naValue;
		asin = naValue;
		distributor = naValue;

		// Phonetic and Audio Details
		phonetic = naValue;
		audioUrl = naValue;
		// fallback and alias get the marker too, even though toParams never emits them.
		fallback = naValue;
		alias = naValue;
		
	}

	public String getAlias() {
		return alias;
	}

	public int getEntityId() {
		return entityId;
	}

	public String getFallback() {
		return fallback;
	}

	public String getLink() {
		return link;
	}

	/**
	 * Returns the text built so far: "" before toParams runs, and the accumulated entries after
	 * each call.
	 */
	public String getSignature() {
		return signature;
	};

	/**
	 * Builds the map and the signature in one pass over the same fields, so the map keys and the
	 * signature keys always match. The first five keys are added unconditionally. Each later field
	 * is added only when it is not the marker; servings is added only when non-zero. Example: with
	 * appId "a1", appName "demo", entityId 7, entityName "Taj" and city "Agra" set, the signature
	 * becomes "_app_id#a1$_app_name#demo$_entity_id#7$_date_time#NA$_entity_name#Taj$city#Agra$".
	 */
	public Map<String, Object> toParams() {

		// HashMap keeps no insertion order. The signature string is the only output that records
		// the fixed order of the statements below.
		Map<String, Object> params = new HashMap<String, Object>();

		// The identity block has no marker test, so any of these five values, including "NA" or 0,
		// is sent and signed as is.
		params.put("_app_id", appId);
		signature = signature.concat("_app_id" + separator + appId + terminator);

		params.put("_app_name", appName);
		signature = signature.concat("_app_name" + separator + appName
				+ terminator);

		// The int is autoboxed to Integer in the map, while the signature holds its decimal text,
		// for example "7".
		params.put("_entity_id", entityId);
		signature = signature.concat("_entity_id" + separator + entityId
				+ terminator);

		params.put("_date_time", dateTime);
		signature = signature.concat("_date_time" + separator + dateTime
				+ terminator);

		params.put("_entity_name", entityName);
		signature = signature.concat("_entity_name" + separator + entityName
				+ terminator);

		// From here on, each attribute follows the same pattern: skip it when it equals the marker
		// ignoring case, otherwise put it in the map and append key#value$. Map keys are
		// snake_case versions of the field names.
		if (!entityImageUrl.equalsIgnoreCase(naValue)) {
			params.put("entity_image_url", entityImageUrl);
			signature = signature.concat("entity_image_url" + separator
					+ entityImageUrl + terminator);
		}

		if (!entityLocation.equalsIgnoreCase(naValue)) {
			params.put("entity_location", entityLocation);
			signature = signature.concat("entity_location" + separator
					+ entityLocation + terminator);
		}

		if (!category.equalsIgnoreCase(naValue)) {
			// The same underscore-to-space replacement feeds both the map and the signature, so
			// the two stay consistent.
			params.put("category", category.replace("_", " "));
			signature = signature.concat("category" + separator + category.replace("_", " ") + terminator);
		}

		if (!capacity.equalsIgnoreCase(naValue)) {
			params.put("capacity", capacity);
			signature = signature.concat("capacity" + separator
					+ capacity + terminator);
		}

		if (!description.equalsIgnoreCase(naValue)) {
			params.put("description", description);
			signature = signature.concat("description" + separator
					+ description + terminator);
		}

		if (!address.equalsIgnoreCase(naValue)) {
			params.put("address", address);
			signature = signature.concat("address" + separator
					+ address + terminator);
		}

		if (!phoneNumber.equalsIgnoreCase(naValue)) {
			params.put("phone_number", phoneNumber);
			signature = signature.concat("phone_number" + separator
					+ phoneNumber + terminator);
		}

        if (!email.equalsIgnoreCase(naValue)) {
            params.put("email", email);
            signature = signature.concat("email" + separator + email + terminator);
        }

		if (!country.equalsIgnoreCase(naValue)) {
			params.put("country", country);
			signature = signature.concat("country" + separator + country
					+ terminator);
		}

		if (!city.equalsIgnoreCase(naValue)) {
			params.put("city", city);
			signature = signature
					.concat("city" + separator + city + terminator);
		}

		if (!whyToGo.equalsIgnoreCase(naValue)) {
			params.put("why_to_go", whyToGo);
			signature = signature.concat("why_to_go" + separator + whyToGo
					+ terminator);
		}

		if (!whenToGo.equalsIgnoreCase(naValue)) {
			params.put("when_to_go", whenToGo);
			signature = signature.concat("when_to_go" + separator + whenToGo
					+ terminator);
		}

		if (!howToGo.equalsIgnoreCase(naValue)) {
			params.put("how_to_go", howToGo);
			signature = signature.concat("how_to_go" + separator + howToGo
					+ terminator);
		}

		if (!type.equalsIgnoreCase(naValue)) {
			params.put("type", type);
			signature = signature
					.concat("type" + separator + type + terminator);
		}

		if (!alsoKnownAs.equalsIgnoreCase(naValue)) {
			params.put("also_known_as", alsoKnownAs);
			signature = signature.concat("also_known_as" + separator
					+ alsoKnownAs + terminator);
		}

		if (!wonderFlag.equalsIgnoreCase(naValue)) {
			params.put("wonder_flag", wonderFlag);
			signature = signature.concat("wonder_flag" + separator + wonderFlag
					+ terminator);
		}

		if (!industry.equalsIgnoreCase(naValue)) {
			params.put("industry", industry);
			signature = signature.concat("industry" + separator + industry
					+ terminator);
		}

		if (!founder.equalsIgnoreCase(naValue)) {
			params.put("founder", founder);
			signature = signature
					.concat("founder" + separator + founder + terminator);
		}

		if (!foundingYear.equalsIgnoreCase(naValue)) {
			params.put("founding_year", foundingYear);
			signature = signature.concat("founding_year" + separator
					+ foundingYear + terminator);
		}

		if (!headQuarter.equalsIgnoreCase(naValue)) {
			params.put("head_quarter", headQuarter);
			signature = signature.concat("head_quarter" + separator
					+ headQuarter + terminator);
		}

		if (!facebookAccount.equalsIgnoreCase(naValue)) {
			params.put("facebook_account", facebookAccount);
			signature = signature.concat("facebook_account" + separator
					+ facebookAccount + terminator);
		}

		if (!twitterAccount.equalsIgnoreCase(naValue)) {
			params.put("twitter_account", twitterAccount);
			signature = signature.concat("twitter_account" + separator
					+ twitterAccount + terminator);
		}

		if (!website.equalsIgnoreCase(naValue)) {
			params.put("website", website);
			signature = signature.concat("website" + separator + website
					+ terminator);
		}

		if (!entryTime.equalsIgnoreCase(naValue)) {
			params.put("entry_time", entryTime);
			signature = signature.concat("entry_time" + separator + entryTime
					+ terminator);
		}

		if (!note.equalsIgnoreCase(naValue)) {
			params.put("note", note);
			signature = signature.concat("note" + separator + note + terminator);
		}

		if (!gender.equalsIgnoreCase(naValue)) {
			params.put("gender", gender);
			signature = signature
					.concat("gender" + separator + gender + terminator);
		}

		if (!awards.equalsIgnoreCase(naValue)) {
			params.put("awards", awards);
			signature = signature
					.concat("awards" + separator + awards + terminator);
		}

		if (!achievement.equalsIgnoreCase(naValue)) {
			params.put("achievement", achievement);
			signature = signature.concat("achievement" + separator
					+ achievement + terminator);
		}

		if (!realName.equalsIgnoreCase(naValue)) {
			params.put("real_name", realName);
			signature = signature.concat("real_name" + separator + realName
					+ terminator);
		}

		// Output order follows these statements, not the field declarations. bornOn is signed
		// after realName, so moving a block changes the signature text.
		if (!bornOn.equalsIgnoreCase(naValue)) {
			params.put("born_on", bornOn);
			signature = signature
					.concat("born_on" + separator + bornOn + terminator);
		}

		if (!active.equalsIgnoreCase(naValue)) {
			params.put("active", active);
			signature = signature
					.concat("active" + separator + active + terminator);
		}

		if (!debut.equalsIgnoreCase(naValue)) {
			params.put("debut", debut);
			signature = signature
					.concat("debut" + separator + debut + terminator);
		}

		if (!spouse.equalsIgnoreCase(naValue)) {
			params.put("spouse", spouse);
			signature = signature
					.concat("spouse" + separator + spouse + terminator);
		}

		// ---------RECIPE DETAILS-----------

		if (!ingredients.get(0).equalsIgnoreCase(naValue)) {
			// The map receives the list object itself, while the signature receives a joined
			// string built below.
			params.put("ingredients", ingredients);

			// Joins the ingredients with "%". For example, ["flour","egg","milk"] becomes
			// "flour%egg%milk".
			String ingredientString = "";
			for (int i = 0; i < ingredients.size(); i++) {
				// Appending starts only once the accumulator is non-empty. Leading empty elements
				// are therefore dropped: ["", "salt"] gives "salt", while ["a","","b"] gives
				// "a%%b".
				if (ingredientString.equalsIgnoreCase(""))
					ingredientString = ingredients.get(i);
				else
					ingredientString = ingredientString + "%"
							+ ingredients.get(i);
			}

			// Only the test on element 0 gates this block. ["NA","salt"] is skipped entirely, and
			// a marker in a later position is joined like any other text.
			signature = signature.concat("ingredients" + separator
					+ ingredientString + terminator);
		}

		if (!preparationSteps.equalsIgnoreCase(naValue)) {
			params.put("preparation_steps", preparationSteps);

			signature = signature.concat("preparation_steps" + separator
					+ preparationSteps + terminator);
		}

		// Uses the numeric zero test instead of the marker, because servings is an int.
		if (servings != 0) {
			params.put("servings", servings);

			// String concatenation renders the int as decimal text, for example "servings#4$".
			signature = signature.concat("servings" + separator + servings + terminator);
		}

		if (!cookingTime.equalsIgnoreCase(naValue)) {
			params.put("cooking_time", cookingTime);

			signature = signature.concat("cooking_time" + separator
					+ cookingTime + terminator);
		}

		// --------SPECIES DETAILS-----------------

		if (!lowerClassification.equalsIgnoreCase(naValue)) {
			// Species entries are signed in this order: lower_classification, group_name, genus,
			// species, countries, scientific_name, kingdom, found_in.
			params.put("lower_classification", lowerClassification);

			signature = signature.concat("lower_classification" + separator
					+ lowerClassification + terminator);
		}

		if (!groupName.equalsIgnoreCase(naValue)) {
			params.put("group_name", groupName);

			signature = signature.concat("group_name" + separator + groupName
					+ terminator);
		}

		if (!genus.equalsIgnoreCase(naValue)) {
			params.put("genus", genus);

			signature = signature.concat("genus" + separator + genus
					+ terminator);
		}

		if (!species.equalsIgnoreCase(naValue)) {
			params.put("species", species);

			signature = signature.concat("species" + separator + species
					+ terminator);
		}

		if (!countries.equalsIgnoreCase(naValue)) {
			params.put("countries", countries);

			signature = signature.concat("countries" + separator + countries
					+ terminator);
		}

		if (!scientificName.equalsIgnoreCase(naValue)) {
			params.put("scientific_name", scientificName);

			signature = signature.concat("scientific_name" + separator
					+ scientificName + terminator);
		}

		if (!kingdom.equalsIgnoreCase(naValue)) {
			params.put("kingdom", kingdom);

			signature = signature.concat("kingdom" + separator + kingdom
					+ terminator);
		}

		if (!foundIn.equalsIgnoreCase(naValue)) {
			params.put("found_in", foundIn);

			signature = signature.concat("found_in" + separator + foundIn
					+ terminator);
		}

		// --------ANIMAL DETAILS-----------------

		if (!zoo.equalsIgnoreCase(naValue)) {
			// The animal block runs from zoo through risk_category, in the statement order below.
			params.put("zoo", zoo);

			signature = signature.concat("zoo" + separator + zoo + terminator);
		}

		if (!baby.equalsIgnoreCase(naValue)) {
			params.put("baby", baby);

			signature = signature.concat("baby" + separator + baby + terminator);
		}

		if (!female.equalsIgnoreCase(naValue)) {
			params.put("female", female);

			signature = signature.concat("female" + separator + female
					+ terminator);
		}

		if (!male.equalsIgnoreCase(naValue)) {
			params.put("male", male);

			signature = signature
					.concat("male" + separator + male + terminator);
		}

		if (!adultWeight.equalsIgnoreCase(naValue)) {
			params.put("adult_weight", adultWeight);

			signature = signature.concat("adult_weight" + separator
					+ adultWeight + terminator);
		}

		if (!maximumLongevity.equalsIgnoreCase(naValue)) {
			params.put("maximum_longevity", maximumLongevity);

			signature = signature.concat("maximum_longevity" + separator
					+ maximumLongevity + terminator);
		}

		if (!femaleMaturity.equalsIgnoreCase(naValue)) {
			params.put("female_maturity", femaleMaturity);

			signature = signature.concat("female_maturity" + separator
					+ femaleMaturity + terminator);
		}

		if (!maleMaturity.equalsIgnoreCase(naValue)) {
			params.put("male_maturity", maleMaturity);

			signature = signature.concat("male_maturity" + separator
					+ maleMaturity + terminator);
		}

		if (!gestation.equalsIgnoreCase(naValue)) {
			params.put("gestation", gestation);

			signature = signature.concat("gestation" + separator + gestation
					+ terminator);
		}

		if (!weaning.equalsIgnoreCase(naValue)) {
			params.put("weaning", weaning);

			signature = signature.concat("weaning" + separator + weaning
					+ terminator);
		}

		if (!litterSize.equalsIgnoreCase(naValue)) {
			params.put("litter_size", litterSize);

			signature = signature.concat("litter_size" + separator + litterSize
					+ terminator);
		}

		if (!littersPerYear.equalsIgnoreCase(naValue)) {
			params.put("litters_per_year", littersPerYear);

			signature = signature.concat("litters_per_year" + separator
					+ littersPerYear + terminator);
		}

		if (!intervalBetweenLitters.equalsIgnoreCase(naValue)) {
			params.put("interval_between_litters", intervalBetweenLitters);

			signature = signature.concat("interval_between_litters" + separator
					+ intervalBetweenLitters + terminator);
		}

		if (!weightAtBirth.equalsIgnoreCase(naValue)) {
			params.put("weight_at_birth", weightAtBirth);

			signature = signature.concat("weight_at_birth" + separator
					+ weightAtBirth + terminator);
		}

		if (!temperature.equalsIgnoreCase(naValue)) {
			params.put("temperature", temperature);

			signature = signature.concat("temperature" + separator
					+ temperature + terminator);
		}

		if (!habitats.equalsIgnoreCase(naValue)) {
			params.put("habitats", habitats);

			signature = signature.concat("habitats" + separator + habitats
					+ terminator);
		}

		if (!animalClass.equalsIgnoreCase(naValue)) {
			// The map key and the signature key are both "class", while the field is animalClass.
			params.put("class", animalClass);

			signature = signature.concat("class" + separator + animalClass
					+ terminator);
		}

		if (!basalMetabolicRate.equalsIgnoreCase(naValue)) {
			params.put("basal_metabolic_rate", basalMetabolicRate);

			signature = signature.concat("basal_metabolic_rate" + separator
					+ basalMetabolicRate + terminator);
		}

		if (!mortalityRateDoublingTime.equalsIgnoreCase(naValue)) {
			params.put("mortality_rate_doubling_time", mortalityRateDoublingTime);

			signature = signature.concat("mortality_rate_doubling_time" + separator
					+ mortalityRateDoublingTime + terminator);
		}

		if (!riskCategory.equalsIgnoreCase(naValue)) {
			params.put("risk_category", riskCategory);

			signature = signature.concat("risk_category" + separator
					+ riskCategory + terminator);
		}

		// --------SPECIES DETAILS-----------------

		if (!order.equalsIgnoreCase(naValue)) {
			// The second species block (order through other_names) comes after the animal block,
			// so its entries follow the animal entries in the signature.
			params.put("order", order);

			signature = signature.concat("order" + separator + order
					+ terminator);
		}

		if (!family.equalsIgnoreCase(naValue)) {
			params.put("family", family);

			signature = signature.concat("family" + separator + family
					+ terminator);
		}

		if (!subFamily.equalsIgnoreCase(naValue)) {
			params.put("sub_family", subFamily);

			signature = signature.concat("sub_family" + separator + subFamily
					+ terminator);
		}

		if (!tribe.equalsIgnoreCase(naValue)) {
			params.put("tribe", tribe);

			signature = signature.concat("tribe" + separator + tribe
					+ terminator);
		}

		if (!subTribe.equalsIgnoreCase(naValue)) {
			params.put("sub_tribe", subTribe);

			signature = signature.concat("sub_tribe" + separator + subTribe
					+ terminator);
		}

		if (!clade.equalsIgnoreCase(naValue)) {
			params.put("clade", clade);

			signature = signature.concat("clade" + separator + clade
					+ terminator);
		}

		if (!group.equalsIgnoreCase(naValue)) {
			params.put("group", group);

			signature = signature.concat("group" + separator + group
					+ terminator);
		}

		if (!endangered.equalsIgnoreCase(naValue)) {
			params.put("endangered", endangered);

			signature = signature.concat("endangered" + separator + endangered
					+ terminator);
		}

		if (!otherNames.equalsIgnoreCase(naValue)) {
			params.put("other_names", otherNames);

			signature = signature.concat("other_names" + separator
					+ otherNames + terminator);
		}

		// --------FILM DETAILS-----------------

		if (!movieType.equalsIgnoreCase(naValue)) {
			// The film block signs distributor before rating and asin, which differs from the
			// field declaration order.
			params.put("movie_type", movieType);

			signature = signature.concat("movie_type" + separator + movieType
					+ terminator);
		}

		if (!directedBy.equalsIgnoreCase(naValue)) {
			params.put("directed_by", directedBy);

			signature = signature.concat("directed_by" + separator
					+ directedBy + terminator);
		}

		if (!producer.equalsIgnoreCase(naValue)) {
			params.put("producer", producer);

			signature = signature.concat("producer" + separator + producer
					+ terminator);
		}

		if (!movieLanguage.equalsIgnoreCase(naValue)) {
			params.put("movie_language", movieLanguage);

			signature = signature.concat("movie_language" + separator
					+ movieLanguage + terminator);
		}

		if (!productionCompany.equalsIgnoreCase(naValue)) {
			params.put("production_company", productionCompany);

			signature = signature.concat("production_company" + separator
					+ productionCompany + terminator);
		}

		if (!moviePlot.equalsIgnoreCase(naValue)) {
			params.put("movie_plot", moviePlot);

			signature = signature.concat("movie_plot" + separator + moviePlot
					+ terminator);
		}

		if (!releasedOn.equalsIgnoreCase(naValue)) {
			params.put("released_on", releasedOn);

			signature = signature.concat("released_on" + separator
					+ releasedOn + terminator);
		}

		if (!starring.equalsIgnoreCase(naValue)) {
			params.put("starring", starring);

			signature = signature.concat("starring" + separator + starring
					+ terminator);
		}

		if (!cinematographer.equalsIgnoreCase(naValue)) {
			params.put("cinematographer", cinematographer);

			signature = signature.concat("cinematographer" + separator
					+ cinematographer + terminator);
		}

		if (!editor.equalsIgnoreCase(naValue)) {
			params.put("editor", editor);

			signature = signature.concat("editor" + separator + editor
					+ terminator);
		}

		if (!basedOn.equalsIgnoreCase(naValue)) {
			params.put("based_on", basedOn);

			signature = signature.concat("based_on" + separator + basedOn
					+ terminator);
		}

		if (!runningTime.equalsIgnoreCase(naValue)) {
			params.put("running_time", runningTime);

			signature = signature.concat("running_time" + separator
					+ runningTime + terminator);
		}

		if (!boxOffice.equalsIgnoreCase(naValue)) {
			params.put("box_office", boxOffice);

			signature = signature.concat("box_office" + separator + boxOffice
					+ terminator);
		}

		if (!budget.equalsIgnoreCase(naValue)) {
			params.put("budget", budget);

			signature = signature.concat("budget" + separator + budget
					+ terminator);
		}

		if (!writer.equalsIgnoreCase(naValue)) {
			params.put("writer", writer);

			signature = signature.concat("writer" + separator + writer
					+ terminator);
		}

		if (!screenPlay.equalsIgnoreCase(naValue)) {
			params.put("screen_play", screenPlay);

			signature = signature.concat("screen_play" + separator + screenPlay
					+ terminator);
		}

		if (!musicPlay.equalsIgnoreCase(naValue)) {
			params.put("music_play", musicPlay);

			signature = signature.concat("music_play" + separator + musicPlay
					+ terminator);
		}

		if (!narrator.equalsIgnoreCase(naValue)) {
			params.put("narrator", narrator);

			signature = signature.concat("narrator" + separator + narrator
					+ terminator);
		}

		if (!releasedIn.equalsIgnoreCase(naValue)) {
			params.put("released_in", releasedIn);

			signature = signature.concat("released_in" + separator + releasedIn
					+ terminator);
		}

		// Kept ahead of rating, so the film entries end with "distributor", then "rating", then
		// "asin".
		if (!distributor.equalsIgnoreCase(naValue)) {
			params.put("distributor", distributor);

			signature = signature.concat("distributor" + separator
					+ distributor + terminator);
		}

		if (!rating.equalsIgnoreCase(naValue)) {
			params.put("rating", rating);

			signature = signature.concat("rating" + separator + rating
					+ terminator);
		}

		if (!asin.equalsIgnoreCase(naValue)) {
			params.put("asin", asin);

			signature = signature
					.concat("asin" + separator + asin + terminator);
		}

		// --------PHONETIC AND AUDIO
		// DETAILS-----------------

		if (!phonetic.equalsIgnoreCase(naValue)) {
			// phonetic and audio_url are the last optional content fields before the user name.
			params.put("phonetic", phonetic);

			signature = signature.concat("phonetic" + separator + phonetic
					+ terminator);
		}

		if (!audioUrl.equalsIgnoreCase(naValue)) {
			params.put("audio_url", audioUrl);

			signature = signature.concat("audio_url" + separator + audioUrl
					+ terminator);
		}

		// userName is checked last. When set, "_user_name" becomes the final entry of the
		// signature.
		if (!userName.equalsIgnoreCase(naValue)) {
			params.put("_user_name", userName);

			signature = signature.concat("_user_name" + separator + userName
					+ terminator);
		}

		// Only the map is returned. The signature is kept on the instance and read through
		// getSignature.
		return params;

	}
}
